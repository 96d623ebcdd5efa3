package com.torlemex.build.kae;

import java.util.EnumSet;
import java.util.Set;
import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.android.synthetic.AndroidExtensionsFeature;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Same as kotlin-android-extensions' own AndroidComponentRegistrar, minus its first statement:
 * since Kotlin 1.8.0 that registrar reports "The Android extensions ('kotlin-android-extensions')
 * compiler plugin is no longer supported" as a compiler ERROR before registering anything.
 * Compiled against kotlin-compiler-embeddable; relocated to com.intellij with the plugin by shade.
 */
public final class KaeRegistrar implements ComponentRegistrar {
    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        Set<AndroidExtensionsFeature> features = configuration.get(AndroidConfigurationKeys.INSTANCE.getFEATURES());
        if (features == null) features = EnumSet.allOf(AndroidExtensionsFeature.class);
        boolean experimental = "true".equals(configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL()));
        if (features.contains(AndroidExtensionsFeature.PARCELIZE)) {
            AndroidComponentRegistrar.Companion.registerParcelExtensions(project);
        }
        if (features.contains(AndroidExtensionsFeature.VIEWS)) {
            AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, experimental, project);
        }
    }
}
