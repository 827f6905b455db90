package download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the bytes behind a URL with an HTTP GET (GifDownloadCoroutine's non-content URIs).
 */
public final class Downloader {

   private Downloader() {
   }

   /** Returns the response body, or null when the server answers with an error status. */
   public static byte[] download(String url) throws IOException {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      try {
         if (connection.getResponseCode() >= 400) {
            return null;
         }
         try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
               out.write(buffer, 0, read);
            }
            return out.toByteArray();
         }
      } finally {
         connection.disconnect();
      }
   }
}
