// Stand-in for JRMCore's JinRyuu.JRMCore.entity.ModelBipedBody: only the members the mod reaches (the body parts JRMCore draws for a player).
package JinRyuu.JRMCore.entity;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class ModelBipedBody extends ModelBiped {
    /** The entity being drawn. */
    public Entity Entity;
    public ModelRenderer body;
    public ModelRenderer rightarm;
    public ModelRenderer leftarm;
    public ModelRenderer rightleg;
    public ModelRenderer leftleg;

    public ModelBipedBody(float inflate) {
        super(inflate);
        this.body = this.field_78115_e;
        this.rightarm = this.field_78112_f;
        this.leftarm = this.field_78113_g;
        this.rightleg = this.field_78123_h;
        this.leftleg = this.field_78124_i;
    }

    public void renderBody(float scale) {
        this.body.func_78785_a(scale);
        this.rightarm.func_78785_a(scale);
        this.leftarm.func_78785_a(scale);
        this.rightleg.func_78785_a(scale);
        this.leftleg.func_78785_a(scale);
    }
}
