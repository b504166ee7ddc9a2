/*
 * Reads a whole packaged asset into one string through the asset manager of
 * PlayerActivity.instance, which must already be set when this is called.
 */
package app.channel;

import com.player.tv.PlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAssetFile(String path) {
        StringBuffer content = new StringBuffer();

        InputStream in;
        try {
            in = PlayerActivity.instance.getAssets().open(path);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"));
            String line = null;
            // readLine strips line endings and nothing is appended in their place, so an asset
            // holding "a", a newline and "b" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // On an IOException the text read so far is returned, which is empty if the open
            // itself failed.
            e.printStackTrace();
        }
        return content.toString();
    }
}
