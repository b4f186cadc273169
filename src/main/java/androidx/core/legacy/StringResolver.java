package androidx.core.legacy;

import android.content.Context;
import android.content.res.Resources;

import javax.annotation.Nullable;

/**
 * Looks up the value of string resources by name.
 */
public class StringResolver {

    private final Resources resources;
    private final String packageName;

    /**
     * Creates a string resolver for the package that holds the Google Play services
     * error strings.
     * @param ctx of application to get resources for
     */
    public StringResolver(Context ctx) {
        Preconditions.checkNotNull(ctx);
        this.resources = ctx.getResources();
        // The package is taken from a known resource, so name lookups resolve in whichever package
        // holds that resource.
        this.packageName = this.resources.getResourcePackageName(BaseR.string.common_google_play_services_unknown_issue);
    }

    /**
     * Gets the string with the specified name from the package that this string resolver
     * was initialized to use.
     * @param name to fetch from the resources of this resolvers application
     * @return the string value for the associated name or {@code null} if the resource name did not exist.
     */
    @Nullable
    public String getStringByName(String name) {
        // getIdentifier returns 0 for an unknown name, and that maps to null here.
        int id = this.resources.getIdentifier(name, "string", this.packageName);
        return id == 0 ? null : this.resources.getString(id);
    }
}
