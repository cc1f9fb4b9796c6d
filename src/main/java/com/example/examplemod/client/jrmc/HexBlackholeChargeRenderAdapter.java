/*
 * Keeps a one-way static flag set by install; nothing here clears it, and isInstalled reports it.
 */
package com.example.examplemod.client.jrmc;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class HexBlackholeChargeRenderAdapter {
   private static boolean installed;

   private HexBlackholeChargeRenderAdapter() {
   }

   public static void install() {
      installed = true;
   }

   public static boolean isInstalled() {
      return installed;
   }
}
