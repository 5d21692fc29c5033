/*
 * Each public method names a target app package and passes it to share. share turns the path into
 * a content URI from the app's FileProvider and sends it in an ACTION_SEND intent with read
 * permission. Passing no package, as shareToOther does, lets the system chooser list every app
 * that accepts the MIME type.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/** Sends an image file to one app, or to a chooser, as a FileProvider content URI. */
public class ShareHelper {

    public static void shareToWhatsApp(Activity activity, String path, String mimeType) {
        share(activity, path, mimeType, "com.whatsapp", "WhatsApp");
    }

    public static void shareToFacebook(Activity activity, String path, String mimeType) {
        share(activity, path, mimeType, "com.facebook.katana", "Facebook");
    }

    public static void shareToInstagram(Activity activity, String path, String mimeType) {
        share(activity, path, mimeType, "com.instagram.android", "Instagram");
    }

    public static void shareToTwitter(Activity activity, String path, String mimeType) {
        share(activity, path, mimeType, "com.twitter.android", "Twitter");
    }

    public static void shareToOther(Activity activity, String path, String mimeType) {
        share(activity, path, mimeType, null, null);
    }

    /** A null packageName opens the chooser; an app that is not installed is told in a toast. */
    private static void share(Activity activity, String path, String mimeType, String packageName, String appName) {
        // The authority must match a FileProvider declared under packageName + ".provider"; a file
        // outside the paths that provider exposes makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI without storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, "Share image"));
            return;
        }
        try {
            // Checks for the package first, because starting an intent restricted to a missing
            // package throws ActivityNotFoundException.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Restricting the intent to one package sends it straight to that app, with no chooser.
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}
