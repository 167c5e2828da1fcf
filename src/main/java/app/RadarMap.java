/*
 * createMap adds a MapFragment and requests its map. onMapReady stores the map, installs a camera
 * listener, builds the RadarTileProvider overlays and a centre marker, and then asks RootActivity
 * to send the location. addRadarOverlays returns early until both the fragment and the map exist,
 * so the overlays get built by whichever call comes after both are ready. The overlays list
 * follows the order of RadarPage.frameTimes, so a frame index selects its overlay directly.
 */
package app;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;

// Hosts the radar map fragment and one tile overlay per radar frame.
public class RadarMap implements
        OnMapReadyCallback
{
    /**
     * Set to true on every camera change. RadarPlayer's play listener reads it to decide whether
     * to wait before playback, and then clears it.
     */
    public boolean followCamera = true;
    MapFragment mapFragment = null;
    GoogleMap map = null;
    /**
     * When false, createMap does nothing.
     */
    boolean enabled = true;
    /**
     * Picks the https or http tile template, but only when addRadarOverlays creates overlays, so
     * it must be settled before then.
     */
    public boolean secure = true;
    /**
     * Becomes true only once at least one overlay exists, so an empty frame list leaves it false
     * and a later call can retry.
     */
    public boolean overlaysAdded = false;

    /**
     * Created once in onMapReady and moved by setLocation; it stays null if onMapReady throws
     * before creating it.
     */
    Marker centerMarker = null;

    public RadarMap() {}


    public void createMap() {
        if(!this.enabled) return;
        // A second call returns here once a fragment exists, even if the earlier setup threw after
        // assigning it.
        if(mapFragment!=null) return;

        try {
            if(map==null) {
                mapFragment = MapFragment.newInstance();
                FragmentTransaction fragmentTransaction = RootActivity.getInstance().getFragmentManager().beginTransaction();
                // The container is looked up by name, and ResourceIds gives 0 when no view id
                // named radarMap exists.
                fragmentTransaction.add(ResourceIds.getViewId(RootActivity.getInstance(), "radarMap"), mapFragment);
                fragmentTransaction.commit();


                // The map arrives later in onMapReady, which does all map setup.
                RootActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapFragment.getMapAsync(RadarMap.this);
                    }
                });


            }
        }catch(Exception ex){}
    }

    /**
     * Resolves a drawable by name, decodes it and scales it to an exact pixel size. An unknown
     * name gives id 0, so decodeResource yields null and createScaledBitmap throws an ordinary
     * exception.
     */
    public Bitmap loadScaledBitmap(String drawableFile, int width, int height)
    {
        Bitmap src = BitmapFactory.decodeResource(
                RootActivity.getInstance().getResources(),
                RootActivity.getInstance().getResources().getIdentifier(drawableFile, "drawable", RootActivity.getInstance().getPackageName()));
        return Bitmap.createScaledBitmap(src, width, height, false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;

            map.getUiSettings().e(false);
            map.getUiSettings().a(false);
            map.getUiSettings().c(false);
            map.getUiSettings().b(false);
            map.getUiSettings().d(false);


            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    try {
                        // Each camera change re-arms followCamera and invokes
                        // RadarPage.resetClickListener with a null view.
                        followCamera = true;
                        RadarPage.resetClickListener.onClick(null);
                        // When cameraPosition.b exceeds 8, the camera is moved with
                        // CameraUpdateFactory.a(8f).
                        if (cameraPosition.b > 8f && map != null) {
                            map.a(CameraUpdateFactory.a(8f));
                        }
                    }catch(Exception ex){}
                    catch(OutOfMemoryError ex){}
                }
            });

            map.a(new GoogleMap.c_2() {
                @Override
                public void a() {
                }
            });

            map.setMapType(1);
            // Existing overlays are hidden before the add step. That step does nothing if overlays
            // were already built.
            hideAllOverlays();
            addRadarOverlays();

            // Shows the overlay at RadarPage.frameIndex; an out-of-range index matches no overlay.
            setFrameVisible(RadarPage.frameIndex, true);

            if(centerMarker==null) {
                BitmapDescriptor bd = null;
                try {
                    // Only OutOfMemoryError is caught here. Any other exception jumps to the outer
                    // catch, which skips the marker and sendLocationToMap.
                    bd = BitmapDescriptorFactory.fromBitmap(loadScaledBitmap("map", ScreenUtil.dp(44), ScreenUtil.dp(44)));
                }catch(OutOfMemoryError ex)
                {bd=null;}
                MarkerOptions markerOpt = new MarkerOptions()
                        .position(new LatLng(0, 0))
                        .a("")
                        .a(false)
                        .a(0.5f, 0.5f)
                        .b(false);

                // If the bitmap could not be built, the marker keeps its default icon.
                if(bd!=null) markerOpt.icon(bd);

                centerMarker = map.addMarker(markerOpt);
                centerMarker.a();
            }

            RootActivity.sendLocationToMap();
        }catch(Exception ex){
        } catch(OutOfMemoryError ex)
        {}
    }

    public void addRadarOverlays() {

        if(overlaysAdded)return;

        try {
            if (mapFragment == null || map == null) return;

            // Overlays are built only when the list is empty. For example, three frame times
            // produce three providers and overlays at indices 0 to 2.
            if(overlays.size()==0) {
                for (String frame : RadarPage.frameTimes) {
                    RadarTileProvider radarTiles = new RadarTileProvider("https://tilecache.rainviewer.com/v2/radar/" + frame + "/256/{z}/{x}/{y}.png?color=1");

                    // secure is false when RadarPlayer could fetch the frame list only over http,
                    // so tiles use http too.
                    if (!secure)
                        radarTiles.setUrlTemplate("http://tilecache.rainviewer.com/v2/radar/" + frame + "/256/{z}/{x}/{y}.png?color=1");

                    // tileProviders stays in the same order as overlays.
                    tileProviders.add(radarTiles);

                    TileOverlayOptions mto =
                            new TileOverlayOptions().tileProvider(radarTiles)
                                    .a(0.99f);

                    TileOverlay m = map.addTileOverlay(mto);
                    m.a(true);
                    overlays.add(m);

                    overlaysAdded = true;
                }
            }
        }
        catch (Exception ex) {}
        catch(OutOfMemoryError ex){}
    }

    public void showAllOverlays() {
        int N = overlays.size();

        for(int i=0; i<N; i++){
            TileOverlay m = overlays.get(i);
            // Only overlays whose a() returns false are changed; each one gets a(true) and
            // a(0.99f).
            if(!m.a()) {
                m.a(true);
                m.a(0.99f);
            }
        }
    }

    public void showFrame(int index) {
        // Passing false makes setFrameVisible act on every overlay, not only the one at index.
        setFrameVisible(index, false);
    }

    public void setFrameVisible(int index, boolean visible) {
        int N = overlays.size();

        // With visible true, only the overlay at index is touched and the others keep their state.
        // With false, every overlay gets a(index == i), so exactly one gets true when index is in
        // range and none when it is not.
        for(int i=0; i<N; i++) {
            if(visible) {
                if(index==i) {
                    TileOverlay m = overlays.get(i);
                    m.a(true);
                    m.a(0.0f);
                }
            }
            else {
                TileOverlay m = overlays.get(i);
                m.a((index == i));
                if(index==i) m.a(0.0f);
            }
        }
    }

    /**
     * Parallel to tileProviders and to the frame order of RadarPage.frameTimes.
     */
    ArrayList<TileOverlay> overlays = new ArrayList<>();
    ArrayList<RadarTileProvider> tileProviders = new ArrayList<>();

    public void hideAllOverlays() {
        try {
            if (mapFragment == null || map == null) return;

            for(TileOverlay m : overlays) m.a(false);

        } catch (Exception ex) {
        }
        catch(OutOfMemoryError ex){}
    }

    /**
     * x and y are parsed as float text and become the first and second LatLng arguments. Null or
     * unparseable text, or no map yet, leaves everything unchanged.
     */
    public void setLocation(String x, String y){

        try {
            if (x == null || y == null) return;
            if (mapFragment == null || map == null) return;

            final PointF point = new PointF(Float.valueOf(x), Float.valueOf(y));

            // new Handler() binds to the calling thread's Looper. On a thread without one the
            // constructor throws, and the outer catch swallows it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    try {
                        LatLng latLng =
                                new LatLng(
                                        point.x, point.y);

                        // Throws if onMapReady never created the marker; the inner catch swallows
                        // it.
                        centerMarker.setPosition(latLng);
                        centerMarker.a(true);
                        // Uses the same value 8 that onCameraChange compares cameraPosition.b
                        // against.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 8f);

                        if (false)
                            map.animateCamera(cu, 1, null);
                        else
                            map.a(cu);
                    }catch(Exception ex){}
                }
            });
        }catch(Exception ex){}
    }
}
