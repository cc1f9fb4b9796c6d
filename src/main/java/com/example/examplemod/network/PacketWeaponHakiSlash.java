/*
 * Carries one weapon-skill request from client to server as an action code and, for charged
 * skills, a charge tick count. The constructors and fromBytes pass the action through
 * sanitizeAction, so any code outside 0–27 becomes normal slash, and they clamp charge ticks to
 * 0–127 so the count fits one unsigned byte. On the wire the packet is one action byte, followed
 * by a charge byte only for the fifteen charged action codes. fromBytes and toBytes test the same
 * fifteen codes and must stay in step, or the reader will misread or skip the trailing byte.
 * Handler then routes the decoded action to WeaponHakiSlashController or AsuraModeController on
 * the server.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.AsuraModeController;
import com.example.examplemod.server.WeaponHakiSlashController;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public class PacketWeaponHakiSlash implements IMessage {

    /**
     * Action codes run from 0 to 27 with no gaps. A new code must also be added to sanitizeAction,
     * or it will arrive as normal slash. If it carries a charge, it must also be added to both
     * charge lists in fromBytes and toBytes.
     */
    public static final byte ACTION_NORMAL_SLASH = 0;
    public static final byte ACTION_MULTI_SLASH = 1;
    public static final byte ACTION_PHOENIX_REND = 2;
    public static final byte ACTION_DRAGON_RISING = 3;
    public static final byte ACTION_TIGER_HUNT = 4;
    /**
     * Each _CHARGE_FX code is an action of its own, separate from its skill code: Handler sends it
     * to a spawn...ChargeFx method, while the plain code goes to a try... method, and both pass
     * the charge tick count.
     */
    public static final byte ACTION_TIGER_HUNT_CHARGE_FX = 5;
    public static final byte ACTION_LIONS_REQUIEM = 6;
    public static final byte ACTION_LIONS_REQUIEM_CHARGE_FX = 7;
    public static final byte ACTION_SIX_PATHS = 8;
    public static final byte ACTION_SIX_PATHS_CHARGE_FX = 9;
    public static final byte ACTION_TRICHILIOCOSM = 10;
    public static final byte ACTION_TRICHILIOCOSM_CHARGE_FX = 11;
    public static final byte ACTION_ASURA_TOGGLE = 12;
    public static final byte ACTION_ASURA_SILVER_MIST = 13;
    public static final byte ACTION_ASURA_SILVER_MIST_CHARGE_FX = 14;
    public static final byte ACTION_ASURA_DEAD_MANS_GAME = 15;
    public static final byte ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX = 16;
    public static final byte ACTION_DRAGON_TWISTER = 17;
    public static final byte ACTION_DRAGON_TWISTER_CHARGE_FX = 18;
    public static final byte ACTION_POUND_PHOENIX = 19;
    public static final byte ACTION_RIFTBREAKER_CRESCENT = 20;
    public static final byte ACTION_EARTHSPLITTER_DESCENT = 21;
    public static final byte ACTION_CONQUERORS_SLASH = 22;
    public static final byte ACTION_SWORD_RUSH = 23;
    public static final byte ACTION_PHANTOM_CASCADE = 24;
    /**
     * The three final-Haki codes carry no charge byte, and Handler passes the code itself to
     * queueFinalHakiInput.
     */
    public static final byte ACTION_FINAL_HAKI_START = 25;
    public static final byte ACTION_FINAL_HAKI_CANCEL = 26;
    public static final byte ACTION_FINAL_HAKI_RELEASE = 27;

    /** Charge ticks travel in a single byte and are clamped to 7 bits. */
    public static final int MAX_NETWORK_CHARGE_TICKS = 127;

    /**
     * The constructors and fromBytes store these already sanitized and clamped, so chargeTicks
     * holds 0–127 and is never negative as a signed byte.
     */
    private byte action;
    private byte chargeTicks;

    /**
     * Used before fromBytes fills the fields; until then action is 0 (normal slash) and
     * chargeTicks is 0.
     */
    public PacketWeaponHakiSlash() {
    }

    /**
     * Leaves chargeTicks at 0, and can build only a normal slash or a multi slash.
     */
    public PacketWeaponHakiSlash(boolean multiSlash) {
        this.action = multiSlash ? ACTION_MULTI_SLASH : ACTION_NORMAL_SLASH;
    }

    public PacketWeaponHakiSlash(byte action) {
        this(action, 0);
    }

    /**
     * Clamps before the byte cast, so 300 becomes 127 and -5 becomes 0 instead of wrapping; an
     * unknown action such as 99 becomes normal slash.
     */
    public PacketWeaponHakiSlash(byte action, int chargeTicks) {
        this.action = sanitizeAction(action);
        this.chargeTicks = (byte) clampChargeTicks(chargeTicks);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // A null or empty buffer decodes as a normal slash with no charge instead of throwing on
        // readByte.
        if (buf == null || buf.readableBytes() <= 0) {
            this.action = ACTION_NORMAL_SLASH;
            this.chargeTicks = 0;
            return;
        }

        byte incomingAction = buf.readByte();
        // Codes 0 and 1 are taken as read; every other value goes through sanitizeAction, which
        // keeps 2–27 and turns anything else into 0.
        if (incomingAction == ACTION_NORMAL_SLASH) {
            this.action = ACTION_NORMAL_SLASH;
        } else if (incomingAction == ACTION_MULTI_SLASH) {
            this.action = ACTION_MULTI_SLASH;
        } else {
            this.action = sanitizeAction(incomingAction);
        }

        // The charge byte is read only for a charged action and only if a byte remains, so a
        // charged action without its byte decodes with 0 ticks.
        this.chargeTicks = 0;
        if ((action == ACTION_TIGER_HUNT
                || action == ACTION_TIGER_HUNT_CHARGE_FX
                || action == ACTION_LIONS_REQUIEM
                || action == ACTION_LIONS_REQUIEM_CHARGE_FX
                || action == ACTION_SIX_PATHS
                || action == ACTION_SIX_PATHS_CHARGE_FX
                || action == ACTION_TRICHILIOCOSM
                || action == ACTION_TRICHILIOCOSM_CHARGE_FX
                || action == ACTION_ASURA_SILVER_MIST
                || action == ACTION_ASURA_SILVER_MIST_CHARGE_FX
                || action == ACTION_ASURA_DEAD_MANS_GAME
                || action == ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX
                || action == ACTION_DRAGON_TWISTER
                || action == ACTION_DRAGON_TWISTER_CHARGE_FX
                || action == ACTION_CONQUERORS_SLASH)
                && buf.readableBytes() > 0) {
            // readUnsignedByte gives 0–255, so an incoming 200 is clamped to 127 and no negative
            // value reaches the field.
            this.chargeTicks = (byte) clampChargeTicks(buf.readUnsignedByte());
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        if (buf == null) {
            return;
        }

        // Choosing whether to write the charge byte from the sanitized code keeps the output in
        // line with what fromBytes will test on the other side.
        byte safeAction = sanitizeAction(action);
        buf.writeByte(safeAction);
        if (safeAction == ACTION_TIGER_HUNT
                || safeAction == ACTION_TIGER_HUNT_CHARGE_FX
                || safeAction == ACTION_LIONS_REQUIEM
                || safeAction == ACTION_LIONS_REQUIEM_CHARGE_FX
                || safeAction == ACTION_SIX_PATHS
                || safeAction == ACTION_SIX_PATHS_CHARGE_FX
                || safeAction == ACTION_TRICHILIOCOSM
                || safeAction == ACTION_TRICHILIOCOSM_CHARGE_FX
                || safeAction == ACTION_ASURA_SILVER_MIST
                || safeAction == ACTION_ASURA_SILVER_MIST_CHARGE_FX
                || safeAction == ACTION_ASURA_DEAD_MANS_GAME
                || safeAction == ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX
                || safeAction == ACTION_DRAGON_TWISTER
                || safeAction == ACTION_DRAGON_TWISTER_CHARGE_FX
                || safeAction == ACTION_CONQUERORS_SLASH) {
            // Masking with 0xFF reads the stored byte as unsigned before clamping, so the written
            // value stays in 0–127.
            buf.writeByte(clampChargeTicks(chargeTicks & 0xFF));
        }
    }

    /**
     * The code is sanitized on every read, so each is... predicate below sees only a known code,
     * and any unknown value counts as normal slash.
     */
    public byte getAction() {
        return sanitizeAction(action);
    }

    /**
     * Masked to an unsigned value; because the field is clamped, this returns 0–127.
     */
    public int getChargeTicks() {
        return chargeTicks & 0xFF;
    }

    public boolean isMultiSlash() {
        return getAction() == ACTION_MULTI_SLASH;
    }

    public boolean isPhoenixRend() {
        return getAction() == ACTION_PHOENIX_REND;
    }

    public boolean isDragonRising() {
        return getAction() == ACTION_DRAGON_RISING;
    }

    public boolean isTigerHunt() {
        return getAction() == ACTION_TIGER_HUNT;
    }

    public boolean isTigerHuntChargeFx() {
        return getAction() == ACTION_TIGER_HUNT_CHARGE_FX;
    }

    public boolean isLionsRequiem() {
        return getAction() == ACTION_LIONS_REQUIEM;
    }

    public boolean isLionsRequiemChargeFx() {
        return getAction() == ACTION_LIONS_REQUIEM_CHARGE_FX;
    }

    public boolean isSixPaths() {
        return getAction() == ACTION_SIX_PATHS;
    }

    public boolean isSixPathsChargeFx() {
        return getAction() == ACTION_SIX_PATHS_CHARGE_FX;
    }

    public boolean isTrichiliocosm() {
        return getAction() == ACTION_TRICHILIOCOSM;
    }

    public boolean isTrichiliocosmChargeFx() {
        return getAction() == ACTION_TRICHILIOCOSM_CHARGE_FX;
    }



    public boolean isAsuraToggle() {
        return getAction() == ACTION_ASURA_TOGGLE;
    }

    public boolean isAsuraSilverMist() {
        return getAction() == ACTION_ASURA_SILVER_MIST;
    }

    public boolean isAsuraSilverMistChargeFx() {
        return getAction() == ACTION_ASURA_SILVER_MIST_CHARGE_FX;
    }

    public boolean isAsuraDeadMansGame() {
        return getAction() == ACTION_ASURA_DEAD_MANS_GAME;
    }

    public boolean isAsuraDeadMansGameChargeFx() {
        return getAction() == ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX;
    }

    public boolean isDragonTwister() {
        return getAction() == ACTION_DRAGON_TWISTER;
    }

    public boolean isDragonTwisterChargeFx() {
        return getAction() == ACTION_DRAGON_TWISTER_CHARGE_FX;
    }

    public boolean isPoundPhoenix() {
        return getAction() == ACTION_POUND_PHOENIX;
    }

    public boolean isRiftbreakerCrescent() {
        return getAction() == ACTION_RIFTBREAKER_CRESCENT;
    }

    public boolean isEarthsplitterDescent() {
        return getAction() == ACTION_EARTHSPLITTER_DESCENT;
    }

    public boolean isConquerorsSlash() {
        return getAction() == ACTION_CONQUERORS_SLASH;
    }

    public boolean isSwordRush() {
        return getAction() == ACTION_SWORD_RUSH;
    }

    public boolean isPhantomCascade() {
        return getAction() == ACTION_PHANTOM_CASCADE;
    }

    /**
     * Keeps values within the non-negative range of a signed byte, so the later byte cast cannot
     * wrap to a negative number.
     */
    private static int clampChargeTicks(int chargeTicks) {
        if (chargeTicks < 0) {
            return 0;
        }
        if (chargeTicks > MAX_NETWORK_CHARGE_TICKS) {
            return MAX_NETWORK_CHARGE_TICKS;
        }
        return chargeTicks;
    }

    /**
     * Works as a whitelist: each listed code is returned unchanged, while 0 and any unlisted value
     * return ACTION_NORMAL_SLASH.
     */
    private static byte sanitizeAction(byte action) {
        switch (action) {
            case ACTION_MULTI_SLASH:
            case ACTION_PHOENIX_REND:
            case ACTION_DRAGON_RISING:
            case ACTION_TIGER_HUNT:
            case ACTION_TIGER_HUNT_CHARGE_FX:
            case ACTION_LIONS_REQUIEM:
            case ACTION_LIONS_REQUIEM_CHARGE_FX:
            case ACTION_SIX_PATHS:
            case ACTION_SIX_PATHS_CHARGE_FX:
            case ACTION_TRICHILIOCOSM:
            case ACTION_TRICHILIOCOSM_CHARGE_FX:
            case ACTION_ASURA_TOGGLE:
            case ACTION_ASURA_SILVER_MIST:
            case ACTION_ASURA_SILVER_MIST_CHARGE_FX:
            case ACTION_ASURA_DEAD_MANS_GAME:
            case ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX:
            case ACTION_DRAGON_TWISTER:
            case ACTION_DRAGON_TWISTER_CHARGE_FX:
            case ACTION_POUND_PHOENIX:
            case ACTION_RIFTBREAKER_CRESCENT:
            case ACTION_EARTHSPLITTER_DESCENT:
            case ACTION_CONQUERORS_SLASH:
            case ACTION_SWORD_RUSH:
            case ACTION_PHANTOM_CASCADE:
            case ACTION_FINAL_HAKI_START:
            case ACTION_FINAL_HAKI_CANCEL:
            case ACTION_FINAL_HAKI_RELEASE:
                return action;
            case ACTION_NORMAL_SLASH:
            default:
                return ACTION_NORMAL_SLASH;
        }
    }

    /**
     * Takes the sending player from the server handler and dispatches on the action. It returns
     * null, so no reply is sent.
     */
    public static class Handler implements IMessageHandler<PacketWeaponHakiSlash, IMessage> {
        @Override
        public IMessage onMessage(PacketWeaponHakiSlash message, MessageContext ctx) {
            // A context with no server handler, or a handler with no player, is dropped without
            // running any skill.
            if (ctx == null || ctx.getServerHandler() == null) {
                return null;
            }

            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            if (player == null) {
                return null;
            }

            // Each action code matches exactly one branch, so the order of the branches does not
            // change the outcome. Charged skills and their effect variants receive
            // getChargeTicks(); the other actions take only the player.
            if (message != null && message.isDragonTwisterChargeFx()) {
                WeaponHakiSlashController.spawnDragonTwisterChargeFx(player, message.getChargeTicks());
            } else if (message != null && message.isDragonTwister()) {
                WeaponHakiSlashController.tryDragonTwister(player, message.getChargeTicks());
            } else if (message != null && message.isAsuraToggle()) {
                AsuraModeController.toggle(player);
            } else if (message != null && message.isAsuraSilverMistChargeFx()) {
                AsuraModeController.spawnSilverMistChargeFx(player, message.getChargeTicks());
            } else if (message != null && message.isAsuraSilverMist()) {
                AsuraModeController.trySilverMist(player, message.getChargeTicks());
            } else if (message != null && message.isAsuraDeadMansGameChargeFx()) {
                AsuraModeController.spawnDeadMansGameChargeFx(player, message.getChargeTicks());
            } else if (message != null && message.isAsuraDeadMansGame()) {
                AsuraModeController.tryDeadMansGame(player, message.getChargeTicks());
            } else if (message != null && message.isTigerHuntChargeFx()) {
                WeaponHakiSlashController.spawnTigerHuntChargeFx(player, message.getChargeTicks());
            } else if (message != null && message.isTigerHunt()) {
                WeaponHakiSlashController.tryTigerHunt(player, message.getChargeTicks());
            } else if (message != null && message.isLionsRequiemChargeFx()) {
                WeaponHakiSlashController.spawnLionsRequiemChargeFx(player, message.getChargeTicks());
            } else if (message != null && message.isLionsRequiem()) {
                WeaponHakiSlashController.tryLionsRequiem(player, message.getChargeTicks());
            } else if (message != null && message.isSixPathsChargeFx()) {
                WeaponHakiSlashController.spawnSixPathsChargeFx(player, message.getChargeTicks());
            } else if (message != null && message.isSixPaths()) {
                WeaponHakiSlashController.trySixPathsSeverance(player, message.getChargeTicks());
            } else if (message != null && message.isTrichiliocosmChargeFx()) {
                WeaponHakiSlashController.spawnTrichiliocosmChargeFx(player, message.getChargeTicks());
            } else if (message != null && message.isTrichiliocosm()) {
                WeaponHakiSlashController.tryTrichiliocosm(player, message.getChargeTicks());
            } else if (message != null && message.getAction() == ACTION_FINAL_HAKI_START) {
                WeaponHakiSlashController.queueFinalHakiInput(player, ACTION_FINAL_HAKI_START);
            } else if (message != null && message.getAction() == ACTION_FINAL_HAKI_CANCEL) {
                WeaponHakiSlashController.queueFinalHakiInput(player, ACTION_FINAL_HAKI_CANCEL);
            } else if (message != null && message.getAction() == ACTION_FINAL_HAKI_RELEASE) {
                WeaponHakiSlashController.queueFinalHakiInput(player, ACTION_FINAL_HAKI_RELEASE);
            } else if (message != null && message.isPhantomCascade()) {
                WeaponHakiSlashController.tryPhantomCascade(player);
            } else if (message != null && message.isSwordRush()) {
                WeaponHakiSlashController.trySwordRush(player);
            } else if (message != null && message.isConquerorsSlash()) {
                WeaponHakiSlashController.tryConquerorsSlash(player, message.getChargeTicks());
            } else if (message != null && message.isEarthsplitterDescent()) {
                WeaponHakiSlashController.tryEarthsplitterDescent(player);
            } else if (message != null && message.isRiftbreakerCrescent()) {
                WeaponHakiSlashController.tryRiftbreakerCrescent(player);
            } else if (message != null && message.isDragonRising()) {
                WeaponHakiSlashController.tryDragonRising(player);
            } else if (message != null && message.isPoundPhoenix()) {
                WeaponHakiSlashController.tryPoundPhoenix(player);
            } else if (message != null && message.isPhoenixRend()) {
                WeaponHakiSlashController.tryPhoenixRend(player);
            } else if (message != null && message.isMultiSlash()) {
                WeaponHakiSlashController.tryMultiSlash(player);
            } else {
                WeaponHakiSlashController.trySlash(player);
            }
            return null;
        }
    }
}
