// Stand-in for JRMCore's JinRyuu.JRMCore.server.config.dbc.JGConfigDBCFormMastery: only the setting the mod reads.
package JinRyuu.JRMCore.server.config.dbc;

public class JGConfigDBCFormMastery {
    public static boolean FM_Enabled = true;
}
