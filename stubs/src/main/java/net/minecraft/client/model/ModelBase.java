// Stand-in for Minecraft 1.7.10's net.minecraft.client.model.ModelBase: only the members the mod uses, under their SRG names.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public abstract class ModelBase {
    public float field_78095_p;
    public boolean field_78093_q;
    public List field_78092_r = new ArrayList();
    public boolean field_78091_s = true;
    private Map<String, TextureOffset> field_78094_a = new HashMap<String, TextureOffset>();
    public int field_78090_t = 64;
    public int field_78089_u = 32;

    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
    }

    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale, Entity entity) {
    }

    public void func_78086_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks) {
    }

    public ModelRenderer func_85181_a(Random random) {
        return (ModelRenderer) this.field_78092_r.get(random.nextInt(this.field_78092_r.size()));
    }

    protected void func_78085_a(String partName, int x, int y) {
        this.field_78094_a.put(partName, new TextureOffset(x, y));
    }

    public TextureOffset func_78084_a(String partName) {
        return this.field_78094_a.get(partName);
    }
}
