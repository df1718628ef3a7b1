/*
 * Talks to content providers whose authority is "com.sec.android.log." plus a name, through
 * ContentResolver.call with a "get" or "set" method, an argument naming the value, and a Bundle of
 * extras. getLogAuthorities lists installed providers with that prefix, filterLogAuthorities
 * reduces them to names, and the bulk methods loop over those names. The typed getters and setters
 * go through queryBundle and sendBundleToUri, which log failures and fall back to an empty Bundle
 * or no action. getAgreed, setRegistered and isRegistered rethrow errors other than unknown-URI or
 * permission-denial cases.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogAgreementClient {

    /**
     * Anchored at both ends with [^.]+ as the group, so only single-segment names match:
     * "com.sec.android.log.abc" yields "abc", while "com.sec.android.log.a.b" matches nothing.
     */
    private static final Pattern logAuthorityPattern = Pattern
            .compile("^com\\.sec\\.android\\.log\\.([^.]+)$");

    private static Uri buildLogUri(String name) {
        return new Uri.Builder().scheme("content")
                .authority("com.sec.android.log." + name).build();
    }

    /**
     * Only the exact message "Permission Denial" counts; a longer message starting with it is
     * treated as another SecurityException.
     */
    public static boolean isPermissionDenial(SecurityException e) {
        return "Permission Denial".equals(e.getMessage());
    }

    /**
     * The null check comes first because exception messages may be null, and a prefix test is used
     * because the message goes on with the URI.
     */
    private static boolean isUnknownUri(IllegalArgumentException e) {
        return (null != e.getMessage())
                && e.getMessage().startsWith("Unknown URI ");
    }

    private static final String CMD_GET = "get";

    private static final String CMD_SET = "set";

    private static final String EXTRA_AGREED = "agreed";

    private static final String EXTRA_REGISTERED = "registered";

    /**
     * Returns false when the provider answers null, the URI is unknown, or permission is denied;
     * any other IllegalArgumentException or SecurityException is rethrown to the caller.
     */
    public static boolean getAgreed(Context context, String name) {
        ContentResolver cr = context.getContentResolver();
        try {
            Bundle bundle = cr.call(buildLogUri(name), CMD_GET, EXTRA_AGREED,
                    null);
            if (bundle != null) {
                return bundle.getBoolean(EXTRA_AGREED);
            }
        } catch (IllegalArgumentException e) {
            if (isUnknownUri(e)) {
                FotaLog.TAG.error("Invalid URI: " + buildLogUri(name));
            } else {
                throw e;
            }
        } catch (SecurityException e) {
            if (isPermissionDenial(e)) {
                // Permission denial is ignored.
            } else {
                throw e;
            }
        }
        return false;
    }

    /**
     * Unknown URIs and permission denial are logged and swallowed, while other failures propagate;
     * unregister relies on that to log them.
     */
    public static void setRegistered(Context context, String name,
            boolean registered) {
        ContentResolver cr = context.getContentResolver();
        try {
            Bundle extras = new Bundle();
            extras.putBoolean(EXTRA_REGISTERED, registered);
            cr.call(buildLogUri(name), CMD_SET, EXTRA_REGISTERED, extras);
        } catch (IllegalArgumentException e) {
            if (isUnknownUri(e)) {
                FotaLog.TAG.error("Invalid URI: " + buildLogUri(name));
            } else {
                throw e;
            }
        } catch (SecurityException e) {
            // Every SecurityException is logged before deciding whether to rethrow it.
            FotaLog.exception(e);
            if (isPermissionDenial(e)) {
                FotaLog.TAG.verbose("Agreement would be changed in progress.");
            } else {
                throw e;
            }
        }
    }

    /**
     * Unlike getAgreed, a missing answer never becomes false: a null bundle or an unknown URI
     * falls through to a thrown "Permission Denial", which isPermissionDenial recognises. A
     * SecurityException raised by the call itself is not caught here.
     */
    public static boolean isRegistered(Context context, String name) {
        ContentResolver cr = context.getContentResolver();
        try {
            Bundle bundle = cr.call(buildLogUri(name), CMD_GET,
                    EXTRA_REGISTERED, null);
            if (bundle != null) {
                return bundle.getBoolean(EXTRA_REGISTERED);
            }
        } catch (IllegalArgumentException e) {
            if (isUnknownUri(e)) {
                FotaLog.TAG.error("Invalid URI: " + buildLogUri(name));
            } else {
                throw e;
            }
        }

        throw new SecurityException("Permission Denial");
    }

    public static void unregisterAll(Context context) {
        for (String name : getAuthorities(context)) {
            unregister(context, name);
        }
    }

    public static void clearAll(Context context) {
        for (String name : getAuthorities(context)) {
            clear(context, name);
        }
    }

    /**
     * No exception escapes: permission denial is silent and anything else is logged.
     */
    public static void unregister(Context context, String name) {
        try {
            setRegistered(context, name, false);
        } catch (SecurityException e) {
            if (!isPermissionDenial(e)) {
                FotaLog.exception(e);
            }
        } catch (Throwable e) {
            FotaLog.exception(e);
        }
    }

    public static void clear(Context context, String name) {
        clearUri(context, buildLogUri(name));
    }

    /**
     * Calls the provider's "clear" method with no argument or extras and handles failures the same
     * way unregister does.
     */
    public static void clearUri(Context context, Uri uri) {
        try {
            context.getContentResolver().call(uri, "clear", null, null);
        } catch (SecurityException e) {
            if (!isPermissionDenial(e)) {
                FotaLog.exception(e);
            }
        } catch (Throwable e) {
            FotaLog.exception(e);
        }
    }

    /**
     * Reads the "testPollingMode" flag from the authority named by the fixed string below,
     * defaulting to false when it can't be read.
     */
    public static boolean isTestPollingMode(Context context) {
        String name = "x6g1q14r75";
        String key = "testPollingMode";
        return getBooleanValue(context, name, key);
    }

    public static String[] getAuthorities(Context context) {
        return filterLogAuthorities(getLogAuthorities(context));
    }

    /**
     * The parameter holds full authorities, not package names; entries that don't match the
     * pattern are dropped, so an empty array in gives an empty array out.
     */
    public static String[] filterLogAuthorities(String[] packages) {
        List<String> names = new ArrayList<String>();
        for (String pkg : packages) {
            Matcher matcher = logAuthorityPattern.matcher(pkg);
            if (matcher.find()) {
                names.add(matcher.group(1));
            }
        }
        return names.toArray(new String[] {});
    }

    /**
     * A null PackageManager, a null result or a RuntimeException all end in an empty list, so
     * callers can iterate without checks.
     */
    private static List queryProviders(Context context) {
        List list = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null)
                list = pm.queryContentProviders(null, 0, 0);
            if (list != null) {
                return list;
            }
        } catch (RuntimeException ex) {
        }

        list = new ArrayList();
        return list;
    }

    public static String[] getLogAuthorities(Context context) {
        List<String> packages = new ArrayList<String>();
        List providers = queryProviders(context);
        for (Object provider : providers) {
            ProviderInfo info = (ProviderInfo) provider;
            // This is only a prefix check, so authorities with extra dots are kept here and
            // dropped later by filterLogAuthorities.
            if (info.authority.startsWith("com.sec.android.log.")) {
                packages.add(info.authority);
            }
        }
        return packages.toArray(new String[] {});
    }

    /**
     * Every non-null string value in the returned bundle is taken as an authority and its key is
     * ignored; queryBundle never returns null, so a failed query yields an empty array.
     */
    public static String[] getAuthorityList(Context context, String name) {
        List<String> list = new ArrayList<String>();

        Bundle bundle = queryBundleForAuthority(context, name, "authorityList");

        for (String key : bundle.keySet()) {
            String authority = bundle.getString(key);
            if (authority != null) {
                list.add(authority);
            }
        }

        return list.toArray(new String[] {});
    }

    /**
     * The entries here are full authorities, so the URI is built directly rather than with
     * buildLogUri. putAll lets a later authority's key overwrite the same key from an earlier one.
     */
    public static Bundle collectLogs(Context context, String[] authorities) {
        Bundle bundle = new Bundle();
        for (String name : authorities) {
            bundle.putAll(queryBundle(context, new Uri.Builder()
                    .scheme("content").authority(name).build(), "logList"));
        }
        return bundle;
    }

    /**
     * Same merge as collectLogs, using the "plainLogList" command.
     */
    public static Bundle collectPlainLogs(Context context, String[] authorities) {
        Bundle bundle = new Bundle();
        for (String name : authorities) {
            bundle.putAll(queryBundle(context, new Uri.Builder()
                    .scheme("content").authority(name).build(), "plainLogList"));
        }
        return bundle;
    }

    public static String getDeviceId(Context context, String name) {
        return getStringValue(context, name, "deviceId");
    }

    public static Bundle getDeviceInfo(Context context, String name) {
        return queryBundleForAuthority(context, name, "deviceInfo");
    }

    public static Bundle getDefaultMO(Context context, String name) {
        return queryBundleForAuthority(context, name, "defaultMO");
    }

    /**
     * Falls back to "" when the key is absent, which includes every failed query, because
     * queryBundle then returns an empty Bundle.
     */
    public static String getServiceName(Context context, String name) {
        String key = "serviceName";
        return queryBundleForAuthority(context, name, key).getString(key, "");
    }

    public static String getNonce(Context context, String name) {
        return getStringValue(context, name, "nonce");
    }

    public static void setNonce(Context context, String name, String nonce) {
        sendString(context, name, "nonce", nonce);
    }

    public static boolean isPushRegistered(Context context, String name) {
        return getBooleanValue(context, name, "pushRegistered");
    }

    public static void setPushRegistered(Context context, String name,
            boolean registered) {
        sendBoolean(context, name, "pushRegistered", registered);
    }

    /**
     * Failures for one name are logged inside sendBundleToUri and don't stop the loop.
     */
    public static void enableTryRegisteringAll(Context context) {
        for (String name : LogAgreementClient.getAuthorities(context)) {
            setTryRegistering(context, name, true);
        }
    }

    public static boolean isTryRegistering(Context context, String name) {
        return getBooleanValue(context, name, "tryRegistering");
    }

    public static void setTryRegistering(Context context, String name,
            boolean tryRegistering) {
        sendBoolean(context, name, "tryRegistering", tryRegistering);
    }

    public static boolean isPushSupported(Context context, String name) {
        return getBooleanValue(context, name, "supportPush");
    }

    public static Bundle queryBundleForAuthority(Context context, String name,
            String cmd) {
        return queryBundle(context, buildLogUri(name), cmd);
    }

    /**
     * Never returns null: a null answer or any failure yields a new empty Bundle, after logging
     * for the exception cases, and the typed getters then read it with their defaults (false or
     * "").
     */
    private static Bundle queryBundle(Context context, Uri uri, String cmd) {
        ContentResolver cr = context.getContentResolver();
        Bundle bundle;
        try {
            bundle = cr.call(uri, "get", cmd, null);
            if (bundle != null) {
                return bundle;
            }
        } catch (SecurityException e) {
            if (isPermissionDenial(e)) {
                FotaLog.TAG.error("User not agreed: " + uri);
            } else {
                FotaLog.exception(e);
            }
        } catch (IllegalArgumentException e) {
            if (isUnknownUri(e)) {
                FotaLog.TAG.error("Invalid URI: " + uri);
            } else {
                FotaLog.exception(e);
            }
        } catch (Throwable e) {
            FotaLog.exception(e);
        }
        bundle = new Bundle();
        return bundle;
    }

    /**
     * The key serves both as the call argument and as the Bundle key read back, so the provider
     * must answer under the name it was asked for.
     */
    public static boolean getBooleanValue(Context context, String name,
            String key) {
        Bundle bundle = queryBundle(context, buildLogUri(name), key);
        return bundle.getBoolean(key, false);
    }

    public static String getStringValue(Context context, String name, String key) {
        Bundle bundle = queryBundle(context, buildLogUri(name), key);
        return bundle.getString(key, "");
    }

    /**
     * Every failure is logged and swallowed, so the caller gets no sign that the value was not
     * stored.
     */
    public static void sendBundleToUri(Context context, Uri uri, String cmd,
            Bundle extras) {
        ContentResolver cr = context.getContentResolver();
        try {
            cr.call(uri, "set", cmd, extras);
        } catch (SecurityException e) {
            if (isPermissionDenial(e)) {
                FotaLog.TAG.error("User not agreed: " + uri);
            } else {
                FotaLog.exception(e);
            }
        } catch (IllegalArgumentException e) {
            if (isUnknownUri(e)) {
                FotaLog.TAG.error("Invalid URI: " + uri);
            } else {
                FotaLog.exception(e);
            }
        } catch (Throwable e) {
            FotaLog.exception(e);
        }
    }

    public static void sendBundleToAuthority(Context context, String name,
            String cmd, Bundle extras) {
        sendBundleToUri(context, buildLogUri(name), cmd, extras);
    }

    /**
     * The key doubles as call argument and extras key: sendBoolean(ctx, n, "pushRegistered", true)
     * calls "set" with argument "pushRegistered" and extras {pushRegistered=true}.
     */
    public static void sendBoolean(Context context, String name, String key,
            boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        sendBundleToAuthority(context, name, key, bundle);
    }

    /**
     * Same layout as sendBoolean, with a string value.
     */
    public static void sendString(Context context, String name, String key,
            String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        sendBundleToAuthority(context, name, key, bundle);
    }

}
