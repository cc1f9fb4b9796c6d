// Stand-in for FML's cpw.mods.fml.common.event.FMLPreInitializationEvent: only the members the mod and the launcher use.
package cpw.mods.fml.common.event;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FMLPreInitializationEvent extends FMLStateEvent {

    private final File configurationDir;
    private final String modId;
    private final File sourceFile;

    public FMLPreInitializationEvent(File configurationDir, String modId) {
        this(configurationDir, modId, null);
    }

    public FMLPreInitializationEvent(File configurationDir, String modId, File sourceFile) {
        this.configurationDir = configurationDir;
        this.modId = modId;
        this.sourceFile = sourceFile;
    }

    public File getModConfigurationDirectory() {
        return configurationDir;
    }

    public File getSuggestedConfigurationFile() {
        return new File(configurationDir, modId + ".cfg");
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public Logger getModLog() {
        return LogManager.getLogger(modId);
    }
}
