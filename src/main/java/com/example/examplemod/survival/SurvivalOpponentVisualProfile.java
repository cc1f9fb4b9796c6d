/*
 * Holds immutable descriptions of how a survival opponent looks and grows stronger: a base
 * texture, profile-level aura aliases, and an ordered array of stages. Each stage carries a
 * health-ratio trigger, a hold time in ticks, stat multipliers and its own form and aura aliases.
 * Static factories build fixed presets from the normalStage, heavyStage and giantStage helpers, or
 * build a profile from caller-supplied form names through generatedForms. Constructors trim
 * strings, copy arrays and clamp every number, so each instance is valid no matter what the caller
 * passes. The with* methods return modified copies, and getters hand out array clones. Logical
 * stage 0 means the base form, and logical stage N means stages[N - 1].
 */
package com.example.examplemod.survival;

import java.util.Locale;

/**
 * Perfil visual e de progressão de formas do oponente: textura base, etapas de
 * transformação e aliases de aura.
 */
public final class SurvivalOpponentVisualProfile {
    /**
     * Etapa de uma progressão.
     *
     * <p>The texture is an optional native model substitution; an empty texture keeps the current one.</p>
     */
    public static final class Stage {
        /**
         * Trimmed by clean(), so it is never null; a null or blank name becomes "".
         */
        private final String displayName;
        /**
         * Also trimmed to non-null; generatedForms passes "" here, and the presets that put one
         * texture on several stages repeat the same path.
         */
        private final String texture;
        /**
         * Defensive copy; a null argument becomes an empty array, so getFormAliases never has to
         * handle null.
         */
        private final String[] formAliases;
        private final String[] auraAliases;
        /**
         * Clamped into [0.01, 0.99], so 0 or 1 can never be stored; in the presets, stages appear
         * in falling order of this value, for example 0.82, 0.62, 0.42 and 0.24 for the four early
         * stages.
         */
        private final double triggerHealthRatio;
        /**
         * At least 1 tick; the presets use values from 85 to 135.
         */
        private final int transformHoldTicks;
        /**
         * Kept within [0, 1]; the standalone giant preset passes 0.0.
         */
        private final double hpReplenishRatio;
        /**
         * The three combat multipliers below share the range [0.25, 8.0], so a stage can weaken a
         * stat to a quarter but never to zero.
         */
        private final double maxHealthMultiplier;
        private final double meleeMultiplier;
        private final double kiMultiplier;
        /**
         * Unlike the other multipliers, this one may be 0, because its lower bound is 0.0.
         */
        private final double regenMultiplier;
        /**
         * Set to true only through giantStage; normalStage and heavyStage pass false.
         */
        private final boolean giant;
        /**
         * Kept in [0, 1]; the helpers use 0.25 for normal stages, 0.35 for heavy ones, and a
         * caller value for giants (0.86 to 0.94 in this class).
         */
        private final double knockbackResistance;
        /**
         * Lower bound 0.1 rather than 0; normal and heavy stages use 1.0.
         */
        private final double explosionDamageMultiplier;

        /**
         * The only constructor, reached only through the private stage helpers. Every numeric
         * field passes through clamp, so NaN or infinite inputs fall to the range minimum; for
         * example, maxHealthMultiplier = NaN becomes 0.25, and triggerHealthRatio = 1.5 becomes
         * 0.99.
         */
        private Stage(String displayName, String texture, String[] formAliases, String[] auraAliases,
                      double triggerHealthRatio, int transformHoldTicks, double hpReplenishRatio,
                      double maxHealthMultiplier, double meleeMultiplier, double kiMultiplier,
                      double regenMultiplier, boolean giant, double knockbackResistance,
                      double explosionDamageMultiplier) {
            this.displayName = clean(displayName);
            this.texture = clean(texture);
            // Cloning here, and again in the getters, means neither the builder's array nor any
            // caller's copy can change a stage after it is built.
            this.formAliases = formAliases == null ? new String[0] : formAliases.clone();
            this.auraAliases = auraAliases == null ? new String[0] : auraAliases.clone();
            this.triggerHealthRatio = clamp(triggerHealthRatio, 0.01D, 0.99D);
            // Math.max, not clamp: there is no upper limit, and 0 or -5 both become 1.
            this.transformHoldTicks = Math.max(1, transformHoldTicks);
            this.hpReplenishRatio = clamp(hpReplenishRatio, 0.0D, 1.0D);
            this.maxHealthMultiplier = clamp(maxHealthMultiplier, 0.25D, 8.0D);
            this.meleeMultiplier = clamp(meleeMultiplier, 0.25D, 8.0D);
            this.kiMultiplier = clamp(kiMultiplier, 0.25D, 8.0D);
            this.regenMultiplier = clamp(regenMultiplier, 0.0D, 8.0D);
            this.giant = giant;
            this.knockbackResistance = clamp(knockbackResistance, 0.0D, 1.0D);
            this.explosionDamageMultiplier = clamp(explosionDamageMultiplier, 0.1D, 8.0D);
        }

        public String getDisplayName() { return displayName; }
        public String getTexture() { return texture; }
        /**
         * Returns a fresh copy on each call, so callers may sort or edit the result freely.
         */
        public String[] getFormAliases() { return formAliases.clone(); }
        /**
         * Same copy-on-read rule as the form aliases.
         */
        public String[] getAuraAliases() { return auraAliases.clone(); }
        public double getTriggerHealthRatio() { return triggerHealthRatio; }
        public int getTransformHoldTicks() { return transformHoldTicks; }
        public double getHpReplenishRatio() { return hpReplenishRatio; }
        public double getMaxHealthMultiplier() { return maxHealthMultiplier; }
        public double getMeleeMultiplier() { return meleeMultiplier; }
        public double getKiMultiplier() { return kiMultiplier; }
        public double getRegenMultiplier() { return regenMultiplier; }
        public boolean isGiant() { return giant; }
        public double getKnockbackResistance() { return knockbackResistance; }
        public double getExplosionDamageMultiplier() { return explosionDamageMultiplier; }
    }

    /**
     * Shared instance returned by disabled(), singleNative on blank input, and generatedForms on
     * empty input; the with* methods return it unchanged, so no enabled copy is ever made from it.
     */
    private static final SurvivalOpponentVisualProfile DISABLED =
            new SurvivalOpponentVisualProfile(false, "", new Stage[0], new String[0], false, 0);

    private final boolean enabled;
    /**
     * Trimmed and non-null; an empty value turns off native model substitution even when enabled
     * is true.
     */
    private final String baseTexture;
    /**
     * Ordered progression; the array index is the logical stage minus one.
     */
    private final Stage[] stages;
    /**
     * Profile-level aura aliases, separate from each stage's own aura aliases; presets often set
     * them to a value such as "Base".
     */
    private final String[] auraAliases;
    private final boolean persistentAura;
    /**
     * Logical stage to start in, stored within 0..stages.length; 0 means the base form.
     */
    private final int initialStage;

    /**
     * Shortcut that sets no aura aliases, persistentAura false and initialStage 0.
     */
    private SurvivalOpponentVisualProfile(boolean enabled, String baseTexture, Stage[] stages) {
        this(enabled, baseTexture, stages, new String[0], false, 0);
    }

    /**
     * Shortcut with aura aliases, persistentAura false and initialStage 0; most presets use it.
     */
    private SurvivalOpponentVisualProfile(boolean enabled, String baseTexture, Stage[] stages,
                                          String[] auraAliases) {
        this(enabled, baseTexture, stages, auraAliases, false, 0);
    }

    /**
     * Canonical constructor; the shorter overloads delegate here, so all copying and clamping
     * happens in one place.
     */
    private SurvivalOpponentVisualProfile(boolean enabled, String baseTexture, Stage[] stages,
                                          String[] auraAliases, boolean persistentAura,
                                          int initialStage) {
        this.enabled = enabled;
        this.baseTexture = clean(baseTexture);
        // Copies only the array; Stage objects are immutable, so sharing them between profiles is
        // harmless.
        this.stages = stages == null ? new Stage[0] : stages.clone();
        this.auraAliases = auraAliases == null ? new String[0] : auraAliases.clone();
        this.persistentAura = persistentAura;
        // Clamped against the copied array's length, so with 3 stages a request of 7 becomes 3 and
        // -1 becomes 0.
        this.initialStage = clampInt(initialStage, 0, this.stages.length);
    }

    public static SurvivalOpponentVisualProfile disabled() {
        return DISABLED;
    }

    /** Copy which keeps the same progression stages but uses different aura aliases. */
    public SurvivalOpponentVisualProfile withAura(String... auraAliases) {
        // Disabled profiles return themselves, so a chain such as disabled().withAura(...) stays
        // disabled.
        if (!enabled) return this;
        // Passes the same stages array; the constructor clones it again, so the copies do not
        // share arrays.
        return new SurvivalOpponentVisualProfile(enabled, baseTexture, stages, auraAliases,
                persistentAura, initialStage);
    }

    /** Copy with the given aura aliases, marked as a persistent aura. */
    public SurvivalOpponentVisualProfile withPersistentAura(String... auraAliases) {
        // Same disabled short-circuit as withAura.
        if (!enabled) return this;
        // Replaces the aura aliases and forces persistentAura to true, keeping stages and initial
        // stage.
        return new SurvivalOpponentVisualProfile(enabled, baseTexture, stages, auraAliases,
                true, initialStage);
    }

    /**
     * Copy which keeps the same form progression but starts at the requested
     * logical stage, clamped to the available stages.
     */
    public SurvivalOpponentVisualProfile withInitialStage(int logicalStage) {
        // Disabled profiles ignore the request.
        if (!enabled) return this;
        // Clamps before construction; the constructor clamps again against the same length, so the
        // result matches either way.
        return new SurvivalOpponentVisualProfile(enabled, baseTexture, stages, auraAliases,
                persistentAura, clampInt(logicalStage, 0, stages.length));
    }

    /**
     * A logical index: 0 is base, and 1 addresses getStage(0).
     */
    public int getInitialStage() { return initialStage; }
    public boolean isPersistentAura() { return persistentAura; }
    /**
     * A copy, as with the stage getters.
     */
    public String[] getAuraAliases() { return auraAliases.clone(); }

    /** Goku: base -> Super Saiyan. */
    public static SurvivalOpponentVisualProfile dbcGokuToSsj() {
        // One-stage preset with a 0.55 trigger and no profile-level aura aliases, because it uses
        // the three-argument constructor.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/goku.png",
                new Stage[] {
                        normalStage("Super Saiyan", "jinryuudragonbc:npcs/goku_ssj.png",
                                new String[] { "Super Saiyan", "SSJ", "Super Saiyan 1" },
                                new String[] { "Super ", "Super2" }, 0.55D, 125,
                                0.07D, 1.08D, 1.05D, 1.06D, 1.05D)
                });
    }

    /** Goku Kaioken sub-forms x1 -> x4. */
    public static SurvivalOpponentVisualProfile gokuEarlyKaiokenForms() {
        // Four stages that share one texture and differ in aliases and numbers: triggers fall 0.82
        // → 0.62 → 0.42 → 0.24 while every multiplier rises.
        return new SurvivalOpponentVisualProfile(true,
                "ninjinentities:textures/entity/goku2.png",
                new Stage[] {
                        normalStage("Kaioken x1", "ninjinentities:textures/entity/goku2Kaioken.png",
                                new String[] { "Kaioken", "Kaioken 1", "Kaioken x1" },
                                new String[] { "kaioken", "Kaioken" }, 0.82D, 110,
                                0.05D, 1.04D, 1.06D, 1.08D, 1.03D),
                        normalStage("Kaioken x2", "ninjinentities:textures/entity/goku2Kaioken.png",
                                new String[] { "Kaioken 2", "Kaioken x2" },
                                new String[] { "kaioken", "Kaioken" }, 0.62D, 110,
                                0.06D, 1.08D, 1.10D, 1.12D, 1.05D),
                        normalStage("Kaioken x3", "ninjinentities:textures/entity/goku2Kaioken.png",
                                new String[] { "Kaioken 3", "Kaioken x3" },
                                new String[] { "kaioken", "Kaioken" }, 0.42D, 110,
                                0.08D, 1.14D, 1.16D, 1.18D, 1.08D),
                        normalStage("Kaioken x4", "ninjinentities:textures/entity/goku2Kaioken.png",
                                new String[] { "Kaioken 4", "Kaioken x4" },
                                new String[] { "kaioken", "Kaioken" }, 0.24D, 110,
                                0.10D, 1.20D, 1.22D, 1.24D, 1.10D)
                });
    }

    /** Goku: SSJ -> SSJ2 -> SSJ3 -> God -> Blue. */
    public static SurvivalOpponentVisualProfile dbcGokuSsj2Ssj3Test() {
        // Five stages with triggers 0.82, 0.64, 0.46, 0.28 and 0.12; the final array is the
        // profile-level aura list.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/goku.png",
                new Stage[] {
                        normalStage("Super Saiyan", "jinryuudragonbc:npcs/goku_ssj.png",
                                new String[] { "Super Saiyan", "SSJ", "Super Saiyan 1" },
                                new String[] { "Super ", "Super2" }, 0.82D, 125,
                                0.06D, 1.05D, 1.04D, 1.05D, 1.04D),
                        normalStage("Super Saiyan 2", "ninjinentities:textures/entity/gokuSsj2.png",
                                new String[] { "SSj2", "SSj2_", "Super Saiyan 2", "SSJ2" },
                                new String[] { "Super2", "Super " }, 0.64D, 125,
                                0.07D, 1.08D, 1.07D, 1.09D, 1.06D),
                        normalStage("Super Saiyan 3", "ninjinentities:textures/entity/gokuSsj3.png",
                                new String[] { "SSj3", "SSj3_", "Super Saiyan 3", "SSJ3" },
                                new String[] { "Super2", "Super " }, 0.46D, 125,
                                0.08D, 1.12D, 1.10D, 1.13D, 1.08D),
                        normalStage("Super Saiyan God",
                                "jinryuudragonbc:npcs/goku_god.png",
                                new String[] { "SSG(NPCs)", "Ritual Form", "SSGod", "SSG", "Super Saiyan God" },
                                new String[] { "SSg", "SSg_2", "GOD" }, 0.28D, 125,
                                0.10D, 1.16D, 1.14D, 1.18D, 1.10D),
                        normalStage("Super Saiyan Blue",
                                "jinryuudragonbc:npcs/goku_blue.png",
                                new String[] { "Ritual Form_Blue_", "Super Saiyan Blue", "SSB" },
                                new String[] { "SSB", "SSB_But bigger", "GOD" }, 0.12D, 125,
                                0.12D, 1.22D, 1.18D, 1.25D, 1.12D)
                }, new String[] { "Base" });
    }

    /** Goku SSJ4 texture with no transformation stages. */
    public static SurvivalOpponentVisualProfile ninjinGokuSsj4Test() {
        // An empty stage array, so getTransformedTexture returns "", getTransformHealthRatio
        // returns the 0.55 default, and getTransformHoldTicks returns 125.
        return new SurvivalOpponentVisualProfile(true,
                "ninjinentities:textures/entity/gokuSsj4.png",
                new Stage[] {}, new String[] { "Ssj4", "Super2" });
    }

    /** Vegeta Saiyan Saga: Great Ape form. */
    public static SurvivalOpponentVisualProfile vegetaSaiyanSagaForms() {
        // The giantStage helper adds fixed regen 1.25 and giant = true; the last two numbers are
        // knockback resistance 0.88 and explosion multiplier 1.30.
        return new SurvivalOpponentVisualProfile(true,
                "ninjinentities:textures/entity/vegeta0.png",
                new Stage[] {
                        giantStage("Great Ape", "ninjinentities:textures/entity/vegetaOozaru.png",
                                new String[] { "Oozaru_", "Oozaru", "[NPC]Giant" },
                                new String[] { "Base" }, 0.30D, 135,
                                0.18D, 1.62D, 1.44D, 1.36D, 0.88D, 1.30D)
                });
    }

    /** Nappa Saiyan Saga: damaged texture stage. */
    public static SurvivalOpponentVisualProfile nappaSaiyanSagaForms() {
        // Empty alias arrays give the stage no form or aura aliases; it only swaps the texture and
        // stats when its 0.46 trigger applies.
        return new SurvivalOpponentVisualProfile(true,
                "ninjinentities:textures/entity/nappa.png",
                new Stage[] {
                        normalStage("Damaged", "ninjinentities:textures/entity/nappaDamaged.png",
                                new String[] {}, new String[] {}, 0.46D, 85,
                                0.04D, 1.05D, 1.10D, 1.07D, 1.04D)
                });
    }

    /** Vegeta: SSJ -> SSJ2 -> SSJ3 -> God -> Blue. */
    public static SurvivalOpponentVisualProfile vegetaSsj2Ssj3GodTest() {
        // Same stage layout and stats as the earlier five-stage preset, but with triggers shifted
        // up by 0.02 for the first four stages (0.84, 0.66, 0.48, 0.30) and different textures.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/vegeta2.png",
                new Stage[] {
                        normalStage("Super Saiyan", "jinryuudragonbc:npcs/vegeta2_ssj.png",
                                new String[] { "Super Saiyan", "SSJ", "Super Saiyan 1" },
                                new String[] { "Super ", "Super2" }, 0.84D, 125,
                                0.06D, 1.05D, 1.04D, 1.05D, 1.04D),
                        normalStage("Super Saiyan 2", "ninjinentities:textures/entity/vegeta2Ssj.png",
                                new String[] { "SSj2", "SSj2_", "Super Saiyan 2", "SSJ2" },
                                new String[] { "Super2", "Super " }, 0.66D, 125,
                                0.07D, 1.08D, 1.07D, 1.09D, 1.06D),
                        normalStage("Super Saiyan 3", "ninjinentities:textures/entity/vegetaSsj3.png",
                                new String[] { "SSj3", "SSj3_", "Super Saiyan 3", "SSJ3" },
                                new String[] { "Super2", "Super " }, 0.48D, 125,
                                0.08D, 1.12D, 1.10D, 1.13D, 1.08D),
                        normalStage("Super Saiyan God",
                                "jinryuudragonbc:npcs/vegeta2_god.png",
                                new String[] { "SSG(NPCs)", "Ritual Form", "SSGod", "SSG", "Super Saiyan God" },
                                new String[] { "SSg", "SSg_2", "GOD" }, 0.30D, 125,
                                0.10D, 1.16D, 1.14D, 1.18D, 1.10D),
                        normalStage("Super Saiyan Blue",
                                "jinryuudragonbc:npcs/vegeta2_blue.png",
                                new String[] { "Ritual Form_Blue_", "Super Saiyan Blue", "SSB" },
                                new String[] { "SSB", "SSB_But bigger", "GOD" }, 0.12D, 125,
                                0.12D, 1.22D, 1.18D, 1.25D, 1.12D)
                }, new String[] { "Base" });
    }

    /** Zarbon: base -> Monster Form. */
    public static SurvivalOpponentVisualProfile zarbonFriezaSagaForms() {
        // One stage, with "Base" both as the stage aura alias and as the profile aura alias.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/zarbon.png",
                new Stage[] {
                        normalStage("Monster Form", "jinryuudragonbc:npcs/zarbon2.png",
                                new String[] { "Zarbon Monster", "Monster Zarbon", "Transformed Zarbon" },
                                new String[] { "Base" }, 0.52D, 105,
                                0.12D, 1.20D, 1.22D, 1.14D, 1.08D)
                }, new String[] { "Base" });
    }

    /** Goku Frieza Saga: Kaioken x10 -> Kaioken x20 -> Super Saiyan. */
    public static SurvivalOpponentVisualProfile gokuFriezaSagaForms() {
        // The last stage has much larger multipliers (for example, 1.42 health) than the first
        // two, and a trigger of 0.18.
        return new SurvivalOpponentVisualProfile(true,
                "ninjinentities:textures/entity/goku2.png",
                new Stage[] {
                        normalStage("Kaioken x10", "ninjinentities:textures/entity/goku2Kaioken.png",
                                new String[] { "Kaioken 10", "Kaioken x10", "Kaioken" },
                                new String[] { "kaioken", "Kaioken" }, 0.68D, 105,
                                0.08D, 1.10D, 1.14D, 1.16D, 1.06D),
                        normalStage("Kaioken x20", "ninjinentities:textures/entity/goku2Kaioken.png",
                                new String[] { "Kaioken 20", "Kaioken x20", "Kaioken" },
                                new String[] { "kaioken", "Kaioken" }, 0.40D, 110,
                                0.12D, 1.20D, 1.24D, 1.28D, 1.10D),
                        normalStage("Super Saiyan", "jinryuudragonbc:npcs/goku_ssj.png",
                                new String[] { "Super Saiyan", "SSJ", "Super Saiyan 1" },
                                new String[] { "Super ", "Super2" }, 0.18D, 125,
                                0.20D, 1.42D, 1.36D, 1.44D, 1.16D)
                }, new String[] { "Base" });
    }

    /** Frieza: Second -> Third -> Final -> 100% Full Power. */
    public static SurvivalOpponentVisualProfile friezaSagaForms() {
        // Four stages; the last stage lists three aura aliases, and the profile carries two of its
        // own.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/freeza1.png",
                new Stage[] {
                        normalStage("Second Form", "jinryuudragonbc:npcs/freeza2.png",
                                new String[] { "Frieza Second Form", "Second Form", "Frieza 2", "[NPC]Second" },
                                new String[] { "Frieza" }, 0.82D, 115,
                                0.10D, 1.10D, 1.08D, 1.08D, 1.05D),
                        normalStage("Third Form", "jinryuudragonbc:npcs/freeza3.png",
                                new String[] { "Frieza Third Form", "Third Form", "Frieza 3", "Third" },
                                new String[] { "Frieza" }, 0.64D, 115,
                                0.11D, 1.15D, 1.12D, 1.13D, 1.07D),
                        normalStage("Final Form", "jinryuudragonbc:npcs/freeza5.png",
                                new String[] { "Frieza Final Form", "Final Form", "Frieza Final", "[NPC]Final" },
                                new String[] { "Frieza2", "Frieza" }, 0.46D, 120,
                                0.13D, 1.22D, 1.18D, 1.20D, 1.10D),
                        normalStage("100% Full Power", "jinryuudragonbc:npcs/freeza6.png",
                                new String[] { "Frieza 100%", "100% Full Power", "Full Power Frieza", "[NPC]Final 100" },
                                new String[] { "Full Power Aura_", "Full Power Aurasecond", "Frieza2" }, 0.24D, 125,
                                0.16D, 1.34D, 1.26D, 1.32D, 1.14D)
                }, new String[] { "Frieza", "Frieza2" });
    }

    /** Frieza from base through 100% Full Power and Golden. */
    public static SurvivalOpponentVisualProfile friezaBaseTo100Test() {
        // Extends the four-stage layout with a fifth stage and higher triggers (0.86 to 0.12), all
        // held for 125 ticks.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/freeza1.png",
                new Stage[] {
                        normalStage("Second Form", "jinryuudragonbc:npcs/freeza2.png",
                                new String[] { "Frieza Second Form", "Second Form", "Frieza 2", "[NPC]Second" },
                                new String[] { "Frieza" }, 0.86D, 125,
                                0.10D, 1.10D, 1.08D, 1.08D, 1.05D),
                        normalStage("Third Form", "jinryuudragonbc:npcs/freeza3.png",
                                new String[] { "Frieza Third Form", "Third Form", "Frieza 3", "Third" },
                                new String[] { "Frieza" }, 0.70D, 125,
                                0.11D, 1.15D, 1.12D, 1.13D, 1.07D),
                        normalStage("Final Form", "jinryuudragonbc:npcs/freeza5.png",
                                new String[] { "Frieza Final Form", "Final Form", "Frieza Final", "[NPC]Final" },
                                new String[] { "Frieza2", "Frieza" }, 0.52D, 125,
                                0.13D, 1.22D, 1.18D, 1.20D, 1.10D),
                        normalStage("100% Full Power", "jinryuudragonbc:npcs/freeza6.png",
                                new String[] { "Frieza 100%", "100% Full Power", "Full Power Frieza", "[NPC]Final 100" },
                                new String[] { "Full Power Aura_", "Full Power Aurasecond", "Frieza2" }, 0.32D, 125,
                                0.15D, 1.30D, 1.24D, 1.28D, 1.13D),
                        normalStage("Golden", "jinryuudragonbc:npcs/freeza7.png",
                                new String[] { "[NPC]Golden", "[Arco]Mastered Golden", "Mastered Golden", "Golden" },
                                new String[] { "Mastered Golden", "Golden_", "Frieza2" }, 0.12D, 125,
                                0.20D, 1.45D, 1.32D, 1.42D, 1.18D)
                }, new String[] { "Frieza", "Frieza2" });
    }

    /** Super Broly: Rage -> Wrathful -> Ikari -> Full Power -> Super Saiyan -> LSSJ. */
    public static SurvivalOpponentVisualProfile dbcSuperBrolyForms() {
        // Every stage is a heavyStage, so all six share regen 1.12 and knockback resistance 0.35;
        // only health, melee and ki change from stage to stage.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/dbsbroly1.png",
                new Stage[] {
                        heavyStage("Rage", "jinryuudragonbc:npcs/dbsbroly2.png",
                                new String[] { "Wrathful Non-Legendary", "[Saiyan]Ikari", "Ikari", "Wrathful" },
                                new String[] { "Wrathful", "Legendary Ikari", "Base" }, 0.90D, 125,
                                0.10D, 1.10D, 1.08D, 1.08D),
                        heavyStage("Wrathful", "jinryuudragonbc:npcs/dbsbroly3.png",
                                new String[] { "[Saiyan]Ikari", "Wrathful Non-Legendary", "Ikari" },
                                new String[] { "Wrathful", "Legendary Ikari" }, 0.76D, 125,
                                0.12D, 1.18D, 1.14D, 1.15D),
                        heavyStage("Ikari Full Power", "jinryuudragonbc:npcs/dbsbroly4.png",
                                new String[] { "[Saiyan]Legendary Ikari", "Legendary Ikari", "[Saiyan]Ikari" },
                                new String[] { "Legendary Ikari", "Wrathful" }, 0.62D, 125,
                                0.14D, 1.28D, 1.20D, 1.22D),
                        heavyStage("Full Power", "jinryuudragonbc:npcs/dbsbrolybuff.png",
                                new String[] { "[Saiyan]Legendary Ikari", "Legendary Ikari", "Max Power" },
                                new String[] { "Legendary Ikari", "Wrathful", "Full Power Aura_" }, 0.47D, 125,
                                0.16D, 1.38D, 1.26D, 1.30D),
                        heavyStage("Super Saiyan", "jinryuudragonbc:npcs/dbsbrolybuffssj.png",
                                new String[] { "[Saiyan]Legendary Ikari_SSJ", "Super Saiyan", "SSJ", "Super Saiyan 1" },
                                new String[] { "Super ", "Super2", "Legendary Ikari" }, 0.31D, 125,
                                0.18D, 1.50D, 1.32D, 1.38D),
                        heavyStage("Legendary Super Saiyan", "jinryuudragonbc:npcs/dbsbrolylegendary.png",
                                new String[] { "[Saiyan]Legendary Super Saiyan", "LSSJ", "Legendary Super Saiyan", "LSSj2" },
                                new String[] { "Legendary Super Saiyan", "Legendary Ikari", "Super2" }, 0.14D, 125,
                                0.22D, 1.65D, 1.42D, 1.50D)
                }, new String[] { "Base" });
    }

    /** Hit: Pure Progression -> Pure Progression Further, both on the base texture. */
    public static SurvivalOpponentVisualProfile hitPureProgressionForms() {
        // Both stages reuse the base texture, so they change stats and aliases but not the
        // appearance.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/hit.png",
                new Stage[] {
                        normalStage("Pure Progression", "jinryuudragonbc:npcs/hit.png",
                                new String[] { "Pure Progression" },
                                new String[] { "Pure Progression", "Timeskip Aura" }, 0.70D, 125,
                                0.07D, 1.06D, 1.10D, 1.10D, 1.05D),
                        normalStage("Pure Progression Further", "jinryuudragonbc:npcs/hit.png",
                                new String[] { "Pure Progression Further" },
                                new String[] { "Pure Progression", "Timeskip Aura" }, 0.35D, 125,
                                0.10D, 1.12D, 1.22D, 1.22D, 1.08D)
                }, new String[] { "Timeskip Aura", "Purple" });
    }

    /** Piccolo: Orange -> Giant Orange. */
    public static SurvivalOpponentVisualProfile piccoloOrangeGiantForms() {
        // Mixes a heavy stage and a giant stage that share one texture; the giant stage raises
        // knockback resistance to 0.88.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/piccolo1.png",
                new Stage[] {
                        heavyStage("Orange", "ninjinentities:textures/entity/piccolo4.png",
                                new String[] { "[Namekian]Orange", "Orange" },
                                new String[] { "Orange", "GOD" }, 0.48D, 125,
                                0.12D, 1.24D, 1.18D, 1.20D),
                        giantStage("Giant Orange", "ninjinentities:textures/entity/piccolo4.png",
                                new String[] { "[NPC]Giant", "[Namekian]Orange", "Orange" },
                                new String[] { "Orange", "GOD" }, 0.18D, 125,
                                0.24D, 1.70D, 1.45D, 1.50D, 0.88D, 1.32D)
                }, new String[] { "Base" });
    }

    /** Slug: young -> Giant. */
    public static SurvivalOpponentVisualProfile slugGiantForms() {
        // A single giant stage, with health multiplier 1.85 and trigger 0.32.
        return new SurvivalOpponentVisualProfile(true,
                "ninjinentities:textures/entity/slugYoung.png",
                new Stage[] {
                        giantStage("Giant", "ninjinentities:textures/entity/slugGiant.png",
                                new String[] { "[Unused]Giant(For SlugNPC)", "[NPC]Giant", "Giant" },
                                new String[] { "Orange", "GOD" }, 0.32D, 125,
                                0.28D, 1.85D, 1.55D, 1.58D, 0.92D, 1.36D)
                }, new String[] { "Base" });
    }

    /** Baby: Super Baby 1 -> Super Baby 2 -> Golden Great Ape. */
    public static SurvivalOpponentVisualProfile babyGoldenOozaruForms() {
        // Normal, then heavy, then giant: the stage kind sets regen (caller value, 1.12, 1.25) and
        // knockback resistance (0.25, 0.35, 0.88 here).
        return new SurvivalOpponentVisualProfile(true,
                "ninjinentities:textures/entity/bb.png",
                new Stage[] {
                        normalStage("Super Baby 1", "ninjinentities:textures/entity/bbssj.png",
                                new String[] { "Super Saiyan", "SSJ" },
                                new String[] { "Super ", "Super2" }, 0.72D, 125,
                                0.08D, 1.10D, 1.10D, 1.12D, 1.06D),
                        heavyStage("Super Baby 2", "ninjinentities:textures/entity/bbssj2.png",
                                new String[] { "SSj2", "Super Saiyan 2" },
                                new String[] { "Super2" }, 0.44D, 125,
                                0.12D, 1.25D, 1.20D, 1.24D),
                        giantStage("Golden Great Ape", "ninjinentities:textures/entity/bbGoldoozaru.png",
                                new String[] { "Oozaru_Golden", "Oozaru", "[NPC]Giant" },
                                new String[] { "Legendary Ikari", "Golden_" }, 0.18D, 125,
                                0.30D, 2.00D, 1.65D, 1.72D, 0.94D, 1.40D)
                }, new String[] { "Base" });
    }

    /** Demon King Piccolo: old -> Restored Youth. */
    public static SurvivalOpponentVisualProfile demonKingPiccoloForms() {
        // The profile aura list repeats the stage's own aura aliases.
        return new SurvivalOpponentVisualProfile(true,
                "jinryuudragonbc:npcs/king_piccolo_old.png",
                new Stage[] {
                        normalStage("Restored Youth",
                                "jinryuudragonbc:npcs/king_piccolo_young.png",
                                new String[] { "Demon King Piccolo", "King Piccolo", "Restored Youth" },
                                new String[] { "Namekian", "Base" }, 0.46D, 125,
                                0.12D, 1.18D, 1.16D, 1.20D, 1.10D)
                }, new String[] { "Namekian", "Base" });
    }

    /** Standalone Great Ape, starting already in its giant stage. */
    public static SurvivalOpponentVisualProfile standaloneOozaru() {
        // The trigger 0.01 is the clamp floor, and hp replenish is 0, so this stage adds no health
        // when entered.
        return new SurvivalOpponentVisualProfile(true,
                "ninjinentities:textures/entity/oozaru.png",
                new Stage[] {
                        giantStage("Great Ape", "ninjinentities:textures/entity/oozaru.png",
                                new String[] { "Oozaru", "[NPC]Giant" },
                                new String[] { "Wrathful", "Base" }, 0.01D, 125,
                                0.0D, 1.75D, 1.55D, 1.60D, 0.92D, 1.36D)
                }, new String[] { "Wrathful", "Base" })
                .withInitialStage(1);
    }

    /**
     * Builds an enabled profile with only a base texture. Null or blank input returns the shared
     * disabled profile, so a non-disabled result always has usesNativeModelSubstitution() true.
     */
    public static SurvivalOpponentVisualProfile singleNative(String texture) {
        String t = clean(texture);
        if (t.length() == 0) return disabled();
        return new SurvivalOpponentVisualProfile(true, t, new Stage[0]);
    }

    /**
     * Builds up to five stages from exact form names, with a rising stat curve.
     * Names mentioning giant, oozaru or great ape become giant stages.
     */
    public static SurvivalOpponentVisualProfile generatedForms(String[] exactFormNames,
            String[] displayNames, int initialLogicalStage) {
        // Delegates with no aura names, so every generated stage gets an empty aura alias array.
        return generatedForms(exactFormNames, displayNames, null, initialLogicalStage);
    }

    /**
     * Full form of generatedForms. Null or empty names return disabled(); otherwise each of the
     * first five names becomes one stage whose numbers rise linearly with its index i. Names past
     * the fifth are ignored.
     */
    public static SurvivalOpponentVisualProfile generatedForms(String[] exactFormNames,
            String[] displayNames, String[] exactAuraNames, int initialLogicalStage) {
        if (exactFormNames == null || exactFormNames.length == 0) return disabled();
        // Caps the stages at five; with 7 names only indices 0 to 4 are used.
        int count = Math.min(5, exactFormNames.length);
        Stage[] out = new Stage[count];
        for (int i = 0; i < count; i++) {
            String exact = clean(exactFormNames[i]);
            // Falls back to the exact name when no display name exists at that index; a present
            // but blank display entry becomes "".
            String display = displayNames != null && i < displayNames.length
                    ? clean(displayNames[i]) : exact;
            // A missing index or null array gives "", which the next line turns into an empty
            // alias array; a non-empty aura name is used untrimmed.
            String aura = exactAuraNames == null || i >= exactAuraNames.length ? "" : exactAuraNames[i];
            String[] auraAliases = aura == null || aura.length() == 0
                    ? new String[0] : new String[] { aura };
            // Drops 0.16 per stage: 0.82, 0.66, 0.50, 0.34, 0.18 for i = 0 to 4, all inside the
            // Stage clamp range.
            double threshold = 0.82D - 0.16D * i;
            // The stat curves below rise linearly; for example, replenish goes 0.055, 0.0675,
            // 0.08, 0.0925, 0.105, and hp goes 1.04, 1.085, 1.13, 1.175, 1.22.
            double replenish = 0.055D + 0.0125D * i;
            double hp = 1.04D + 0.045D * i;
            double melee = 1.035D + 0.040D * i;
            double ki = 1.040D + 0.050D * i;
            double regen = 1.030D + 0.035D * i;
            // Matches on both names lowercased with Locale.ROOT, so "[NPC]Giant" or a display name
            // "Great Ape" selects a giant stage.
            String lower = (exact + " " + display).toLowerCase(Locale.ROOT);
            if (lower.contains("giant") || lower.contains("oozaru") || lower.contains("great ape")) {
                // With i at most 4, every curve value stays below its floor (for example, hp 1.22
                // < 1.45), so generated giant stages always get replenish 0.14, hp 1.45, melee
                // 1.32 and ki 1.38. The regen curve is not passed; giantStage fixes it at 1.25.
                out[i] = giantStage(display, "", new String[] { exact }, auraAliases, threshold,
                        125, Math.max(0.14D, replenish), Math.max(1.45D, hp),
                        Math.max(1.32D, melee), Math.max(1.38D, ki), 0.86D, 1.30D);
            } else {
                // An empty texture, so the stage keeps the current model texture and changes only
                // aliases and stats.
                out[i] = normalStage(display, "", new String[] { exact }, auraAliases, threshold,
                        125, replenish, hp, melee, ki, regen);
            }
        }
        // An empty base texture makes usesNativeModelSubstitution false even though the profile is
        // enabled. The initial stage is clamped to count, so with 3 names a request of 9 becomes
        // 3.
        return new SurvivalOpponentVisualProfile(true, "", out, new String[] { "Base" },
                false, clampInt(initialLogicalStage, 0, count));
    }

    /** Generated Super Saiyan -> SSJ2 -> SSJ3 progression. */
    public static SurvivalOpponentVisualProfile starterSaiyanHybridForms() {
        // Three names, none matching the giant keywords, so this gives three normal stages with
        // triggers 0.82, 0.66 and 0.50 and starts at base.
        return generatedForms(new String[] { "Super Saiyan", "SSj2", "SSj3" },
                new String[] { "Super Saiyan", "Super Saiyan 2", "Super Saiyan 3" }, 0);
    }

    /**
     * Standard stage: not giant, knockback resistance 0.25, explosion multiplier 1.0, and a regen
     * value supplied by the caller.
     */
    private static Stage normalStage(String displayName, String texture, String[] formAliases,
            String[] auraAliases, double triggerHealthRatio, int transformHoldTicks,
            double hpReplenishRatio, double maxHealthMultiplier, double meleeMultiplier,
            double kiMultiplier, double regenMultiplier) {
        return new Stage(displayName, texture, formAliases, auraAliases, triggerHealthRatio,
                transformHoldTicks, hpReplenishRatio, maxHealthMultiplier, meleeMultiplier,
                kiMultiplier, regenMultiplier, false, 0.25D, 1.0D);
    }

    /**
     * Takes no regen argument: regen is fixed at 1.12 and knockback resistance at 0.35, with
     * explosion multiplier 1.0.
     */
    private static Stage heavyStage(String displayName, String texture, String[] formAliases,
            String[] auraAliases, double triggerHealthRatio, int transformHoldTicks,
            double hpReplenishRatio, double maxHealthMultiplier, double meleeMultiplier,
            double kiMultiplier) {
        return new Stage(displayName, texture, formAliases, auraAliases, triggerHealthRatio,
                transformHoldTicks, hpReplenishRatio, maxHealthMultiplier, meleeMultiplier,
                kiMultiplier, 1.12D, false, 0.35D, 1.0D);
    }

    /**
     * Giant stage: regen fixed at 1.25 and giant = true; the caller chooses knockback resistance
     * and explosion multiplier.
     */
    private static Stage giantStage(String displayName, String texture, String[] formAliases,
            String[] auraAliases, double triggerHealthRatio, int transformHoldTicks,
            double hpReplenishRatio, double maxHealthMultiplier, double meleeMultiplier,
            double kiMultiplier, double knockbackResistance, double explosionDamageMultiplier) {
        return new Stage(displayName, texture, formAliases, auraAliases, triggerHealthRatio,
                transformHoldTicks, hpReplenishRatio, maxHealthMultiplier, meleeMultiplier,
                kiMultiplier, 1.25D, true, knockbackResistance, explosionDamageMultiplier);
    }


    /**
     * Normal stage with fixed default stats (replenish 0.06, health 1.05, melee 1.04, ki 1.05,
     * regen 1.04) and no aura aliases.
     */
    private static Stage stage(String displayName, String texture, String[] formAliases,
                               double triggerHealthRatio, int transformHoldTicks) {
        return normalStage(displayName, texture, formAliases, new String[0], triggerHealthRatio,
                transformHoldTicks, 0.06D, 1.05D, 1.04D, 1.05D, 1.04D);
    }

    /**
     * Same fixed defaults as the overload above, but with caller-supplied aura aliases.
     */
    private static Stage stage(String displayName, String texture, String[] formAliases,
            String[] auraAliases, double triggerHealthRatio, int transformHoldTicks) {
        return normalStage(displayName, texture, formAliases, auraAliases,
                triggerHealthRatio, transformHoldTicks, 0.06D, 1.05D, 1.04D, 1.05D, 1.04D);
    }

    public boolean isEnabled() { return enabled; }
    public String getBaseTexture() { return baseTexture; }
    /**
     * True only when enabled and a base texture is set; profiles from generatedForms and
     * disabled() both return false.
     */
    public boolean usesNativeModelSubstitution() { return enabled && baseTexture.length() > 0; }
    public int getStageCount() { return stages.length; }

    /** Zero-based access to a progression stage; null when out of range. */
    public Stage getStage(int index) {
        // Guards both ends, so callers can probe indexes without catching exceptions.
        if (index < 0 || index >= stages.length) return null;
        return stages[index];
    }

    /** Logical stage N maps to stage index N - 1; zero or below means no stage. */
    public Stage getStageForLogicalStage(int logicalStage) {
        // Logical 0 is the base form and has no Stage; for example, logical 2 returns stages[1],
        // and logical 6 on a five-stage profile returns null through getStage.
        if (logicalStage <= 0) return null;
        return getStage(logicalStage - 1);
    }

    /**
     * Returns a copy of the array; the Stage objects themselves are shared, which is harmless
     * because they are immutable.
     */
    public Stage[] getStages() { return stages.clone(); }

    /** First-stage accessors, with defaults when there are no stages. */
    public String getTransformedTexture() {
        // This accessor and the three below read only stage 0; later stages are reachable only
        // through getStage or getStages.
        Stage first = getStage(0);
        return first == null ? "" : first.getTexture();
    }

    public String[] getFormAliases() {
        Stage first = getStage(0);
        // Already a copy, produced by Stage.getFormAliases.
        return first == null ? new String[0] : first.getFormAliases();
    }

    public double getTransformHealthRatio() {
        Stage first = getStage(0);
        // The 0.55 default matches the trigger used by the single-stage SSJ preset.
        return first == null ? 0.55D : first.getTriggerHealthRatio();
    }

    public int getTransformHoldTicks() {
        Stage first = getStage(0);
        // The 125-tick default matches the hold time most presets use.
        return first == null ? 125 : first.getTransformHoldTicks();
    }

    /**
     * Turns null into "" and strips surrounding whitespace, so every string field can call
     * length() without a null check.
     */
    private static String clean(String value) { return value == null ? "" : value.trim(); }
    private static double clamp(double value, double min, double max) {
        // Both NaN and either infinity map to min, so clamp(+Infinity, 0.25, 8.0) returns 0.25,
        // not 8.0.
        if (Double.isNaN(value) || Double.isInfinite(value)) return min;
        return value < min ? min : value > max ? max : value;
    }
    /**
     * The lower bound is checked first, so if max were below min the result would be min; every
     * caller here passes min 0 and a non-negative length.
     */
    private static int clampInt(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }
}
