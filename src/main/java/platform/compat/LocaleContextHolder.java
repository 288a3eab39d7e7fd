/*
 * Pairs a ContextWrapper with a ContextHolderBridge, and on construction installs an inner
 * resolver on the bridge that looks up string resources by name. With a language tag, the resolver
 * builds a locale and a configuration context for it and reads the string from there. Without a
 * tag, it reads from the wrapper's own resources. It returns null when no string resource has that
 * name.
 */
package platform.compat;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

import localization.ContextHolderBridge;

public final class LocaleContextHolder {

    public final ContextWrapper context;
    public final ContextHolderBridge holder;

    public final class LocalizedResolver {

        public final LocaleContextHolder outer;

        public LocalizedResolver(LocaleContextHolder localeContextHolder) {
            this.outer = localeContextHolder;
        }

        public final String getLocalizedString(String name, String languageTag) {
            Context context = this.outer.context;
            ContextWrapper contextWrapper = this.outer.context;
            if (languageTag != null) {
                // Tag form: language[-script][-region]; the script ends up as the locale variant.
                String[] parts = languageTag.replace('_', '-').split("-", -1);
                String language = parts[0];
                int regionIndex = 1;
                String region = "";
                // For example, zh-Hant-TW splits into zh, Hant and TW; the four-letter Hant
                // becomes the script and the region is sought at index 2, giving language zh,
                // region TW and script Hant. en_US becomes en-US and gives language en and region
                // US, with no script.
                String script = parts.length > 1 && parts[1].length() == 4 ? parts[1] : "";
                if (parts.length > 1 && parts[1].length() == 4) {
                    regionIndex = 2;
                }
                // A region part must be two or three characters long, so any longer part is
                // dropped instead of being used as the region.
                if (parts.length > regionIndex && parts[regionIndex].length() >= 2 && parts[regionIndex].length() <= 3) {
                    region = parts[regionIndex];
                }
                Locale locale = new Locale(language, region, script);
                // The configuration is copied from the current resources, so only the locale
                // differs in the new context and the wrapper's own configuration stays unchanged.
                Configuration configuration = new Configuration(contextWrapper.getResources().getConfiguration());
                configuration.setLocale(locale);
                context = contextWrapper.createConfigurationContext(configuration);
            }
            String packageName = contextWrapper.getPackageName();
            int identifier = context.getResources().getIdentifier(name, "string", packageName);
            if (identifier != 0) {
                return context.getResources().getString(identifier);
            }
            return null;
        }
    }

    public LocaleContextHolder(ContextWrapper contextWrapper, ContextHolderBridge bridge) {
        LocalizedResolver localizedResolver = new LocalizedResolver(this);
        this.context = contextWrapper;
        this.holder = bridge;
        bridge.localizedResolver = localizedResolver;
    }
}
