package in.co.meldario.homecabvendor.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small shared helpers. selection carries the chosen corporate filter (for example "PickupCity")
 * from a bookings screen to CommonApplyFilter.
 */
public class Utils {
    public static String selection;

    public static boolean isNetworkConnectedMainThred(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Returns the file's bytes as Base64 text, or "" when the file can't be read.
     */
    public static String getFileToByte(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Today as "dd MMM yyyy", the pattern the filter's date pickers use.
     */
    public static String getDate() {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date());
    }

    /**
     * The time now as hour:minute with an AM/PM suffix and unpadded minutes, like the filter's
     * time pickers show.
     */
    public static String getTime() {
        return new SimpleDateFormat("h:m a").format(new Date());
    }
}
