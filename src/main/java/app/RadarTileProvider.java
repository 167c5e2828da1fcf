/*
 * Serves map tiles by downloading each one from a URL template with {x}, {y} and {z} placeholders.
 * Each tile is redrawn onto a 256x256 ARGB_4444 bitmap through a Paint that carries the opacity,
 * then re-encoded as PNG. getTile returns null when downloading, decoding or redrawing fails.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class RadarTileProvider implements TileProvider {
    private String urlTemplate;
    private Paint paint;

    public RadarTileProvider(String url) {
        paint = new Paint();
        urlTemplate = url;
        setOpacity(100);
    }

    public void setUrlTemplate(String url) {
        urlTemplate=url;
    }


    public void setOpacity(int percents) {
        // Maps 0 to 100 percent onto the 0 to 255 alpha range: 100 gives 255, and 50 gives 128
        // after rounding 127.5.
        int iPercents = (int)Math.round(percents*2.55);
        paint.setAlpha(iPercents);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // buildUrl runs outside the try, so its AssertionError for a malformed URL propagates out
        // of getTile.
        URL url = buildUrl(x, y, zoom);
        ByteArrayOutputStream bitmapStream = null;
        Bitmap bitmap;
        Tile result = null;
        InputStream is = null;
        try {
            is = url.openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, 1024);
            Bitmap bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();

            // A null decode or a failed redraw gives a null bitmap. compress then throws
            // NullPointerException, which is caught below, so result stays null.
            bitmap = toTileBitmap(bm);

            bitmapStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
            byte[] bitmapData = bitmapStream.toByteArray();
            int iWidth = 256;
            int iHeight = 256;
            result = new Tile(iWidth, iHeight, bitmapData);
            bitmapStream.close();
        } catch (IOException e) {
            /* Ignore */
        } catch(Exception ex){
        } catch(OutOfMemoryError ex){
            /* Ignore */
        }
        finally {
            // Closes the connection stream when an exception skipped the close inside the try.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    /* Ignore */
                }
            }
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException ex) {
                    /* Ignore */
                }
            }
        }
        return result;
    }

    private URL buildUrl(int x, int y, int zoom) {
        String url = urlTemplate.replace("{x}", Integer.toString(x))
                .replace("{y}", Integer.toString(y))
                .replace("{z}", Integer.toString(zoom));
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

    private Bitmap toTileBitmap(Bitmap source) {
        int iWidth = 256;
        int iHeight = 256;
        try {
            Bitmap result = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(result);
            // The source is drawn unscaled at the origin, so a larger image is cropped to 256x256
            // and a smaller one leaves the rest transparent. The paint's alpha applies to every
            // pixel.
            myCanvas.drawBitmap(source, 0, 0, paint);
            // The source is recycled here, so callers must not use it afterwards.
            source.recycle();

            return result;
        }catch(Exception ex){}
        catch(OutOfMemoryError ex){}
        return null;
    }
}
