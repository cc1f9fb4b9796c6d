// Stand-in for FML's cpw.mods.fml.client.config.IConfigElement (1.7.10): only the members the mod uses.
package cpw.mods.fml.client.config;

import java.util.Collections;
import java.util.List;

public interface IConfigElement<T> {
    default boolean isProperty() {
        return false;
    }

    default String getName() {
        return "";
    }

    default String getQualifiedName() {
        return this.getName();
    }

    default String getComment() {
        return "";
    }

    default List<IConfigElement> getChildElements() {
        return Collections.emptyList();
    }
}
