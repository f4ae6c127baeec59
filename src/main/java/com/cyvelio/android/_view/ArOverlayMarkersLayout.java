/*
 * Places marker views over a camera image by projecting each marker's geographic location into
 * screen pixels. A call to updateRotatedProjectionMatrix or updateCurrentLocation stores its
 * input, resets the pass counter and reprojects every view in markersList. Nothing is placed until
 * both a location and a marker map are present. Each view's tag, an ARMarkerPos, supplies a
 * location that LocationHelper expresses relative to the current position, and the matrix then
 * maps it to screen space. Within a pass, views are attached, moved or detached, and currentViews
 * with index lets a marker be pushed right when it overlaps a marker of another user.
 */
package com.cyvelio.android._view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvelio.android.entity.ARMarkerPos;
import com.cyvelio.android.utils.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArOverlayMarkersLayout extends RelativeLayout {

    private Location currentLocation;
    /**
     * Marker views keyed by an Integer; every value's tag must be an ARMarkerPos, or the cast in
     * redrawViewsOnLayout throws ClassCastException.
     */
    private HashMap<Integer, View> markersList;
    /**
     * A 4x4 matrix in the column-major layout android.opengl.Matrix expects;
     * updateRotatedProjectionMatrix keeps the caller's array itself, so later writes to that array
     * are seen here.
     */
    private float[] rotatedProjectionMatrix = new float[16];
    /**
     * Views this layout has attached, in the order they were attached; it lasts across passes and
     * shrinks only when a view is detached.
     */
    private ArrayList<View> currentViews;
    Context context;

    /**
     * How many leading entries of currentViews the overlap checks consult; set to 0 at each update
     * and raised for each view placed in the pass.
     */
    private int index;
    private int overlayPos;

    public ArOverlayMarkersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArOverlayMarkersLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ArOverlayMarkersLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Unlike the XML constructors, this one supplies the marker map, so views can be placed as
     * soon as a location arrives.
     */
    public ArOverlayMarkersLayout(Context context, HashMap<Integer, View> markersList) {
        super(context);
        init(context);
        this.markersList = markersList;
    }

    public HashMap<Integer, View> getMarkersList() {
        return markersList;
    }


    /**
     * Replacing the map does not redraw; the new views appear on the next matrix or location
     * update.
     */
    public void setMarkersList(HashMap<Integer, View> markersList) {
        Log.d("FLIRT_AR333","setMarkersList");
        this.markersList = markersList;
    }

    private void init(Context context) {
        this.context = context;
        currentViews = new ArrayList<>();
        index = 0;
        overlayPos = 0;
    }

    /**
     * Redraws at once and adds or moves child views, so like any view change it must run on the UI
     * thread.
     */
    public void updateRotatedProjectionMatrix(float[] rotatedProjectionMatrix) {
        this.rotatedProjectionMatrix = rotatedProjectionMatrix;
        index = 0;
        overlayPos = 0;
        redrawViewsOnLayout();
    }
    public void updateCurrentLocation(Location currentLocation){
        // The location is read for logging before it is stored, so a null argument throws
        // NullPointerException.
        Log.d("3333","updateCurrentLocation Lat: " +currentLocation.getLatitude()+" long: "+currentLocation.getLongitude());
        this.currentLocation = currentLocation;
        index = 0;
        overlayPos = 0;
        redrawViewsOnLayout();
    }

    /**
     * Projects every marker onto the screen and adds, moves or removes its view,
     * shifting markers of different users to the right when they overlap.
     */
    private void redrawViewsOnLayout() {
        if(currentLocation != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint.setTextSize(60);

            if (markersList != null) {
                for (Map.Entry<Integer, View> entry : markersList.entrySet()) {
                    View oneMarkerView = entry.getValue();

                    ARMarkerPos pos = (ARMarkerPos) oneMarkerView.getTag();
                    Location markerLocation = pos.getLocation();

                    // Set up the location and nearby location as an ECEF location (ie, x,y,z with origin Earth's centre).
                    float[] currentLocationInECEF = LocationHelper.WGS84toECEF(currentLocation);
                    float[] pointInECEF = LocationHelper.WGS84toECEF(markerLocation);

                    // multiplyMV below reads four floats from this array, so it must hold at least
                    // four.
                    float[] pointInENU = LocationHelper.ECEFtoENU(currentLocation, currentLocationInECEF, pointInECEF);

                    float[] cameraCoordinateVector = new float[4];
                    Matrix.multiplyMV(cameraCoordinateVector, 0, rotatedProjectionMatrix, 0, pointInENU, 0);

                    // cameraCoordinateVector[2] is Z, that always less than 0 to display on right position
                    // if Z > 0, the point will display on the opposite
                    boolean isHidden=false;
                    // Markers with Z of 0 or more are skipped altogether, so a view that is
                    // already attached keeps its last position.
                    if (cameraCoordinateVector[2] < 0) {
                        // Divides by W, shifts by 0.5 and scales to pixels; Y is flipped because
                        // screen Y grows downward. Example: x/w 0.1 and y/w 0.2 on a 1080 by 1920
                        // layout give x 648 and y 576.
                        float x  = (0.5f + cameraCoordinateVector[0]/cameraCoordinateVector[3]) * this.getWidth();
                        float y = (0.5f - cameraCoordinateVector[1]/cameraCoordinateVector[3]) * this.getHeight();
                        LayoutParams markerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // Centres the view on x and puts its bottom edge at y; a view not yet laid
                        // out reports width and height 0, so on first placement its top-left
                        // corner sits at the point.
                        markerParams.leftMargin = (int)x - oneMarkerView.getWidth()/2;
                        markerParams.topMargin = (int)y - oneMarkerView.getHeight();
                        // Only the right and bottom edges are tested, so negative margins still
                        // place a view partly off the left or top.
                        if(markerParams.leftMargin + oneMarkerView.getWidth()<getWidth() && markerParams.topMargin+oneMarkerView.getHeight()<getHeight()){
                            if(oneMarkerView.getParent() == null){
                                if(currentViews.size() > 0) {
                                    // Each counted view that overlaps and belongs to another user
                                    // pushes this one right by its own width, and later checks use
                                    // the shifted margin. Markers of the same user may overlap.
                                    // isHidden reflects only the last shift: with layout width
                                    // 1080, view width 200 and left 700, one shift gives 900, and
                                    // 900 + 200 > 1080 hides it.
                                    for (int i = 0; i < index; i++) {
                                        // The compared view's position comes from its last layout,
                                        // not from params set earlier in this pass.
                                        if (isViewOverlapping(currentViews.get(i), markerParams.topMargin,markerParams.leftMargin)) {
                                            if(((ARMarkerPos)currentViews.get(i).getTag()).getUser_id()!=pos.getUser_id()) {
                                                markerParams.leftMargin += oneMarkerView.getWidth();
                                                if (markerParams.leftMargin + oneMarkerView.getWidth() > getWidth()) {
                                                    isHidden = true;
                                                }else{
                                                    isHidden = false;
                                                }
                                            }
                                        }
                                    }
                                }
                                // A hidden new view is neither attached nor counted in index.
                                if(!isHidden){
                                    currentViews.add(oneMarkerView);
                                    index++;
                                    addView(oneMarkerView, markerParams);
                                }
                                Log.d("FLIRT_AR333","Adding View");
                            } else {
                                if(currentViews.size() > 0) {
                                    for (int i = 0; i < index; i++) {
                                        if (isViewOverlapping(currentViews.get(i), markerParams.topMargin,markerParams.leftMargin)) {
                                            if(((ARMarkerPos)currentViews.get(i).getTag()).getUser_id()!=pos.getUser_id()) {
                                                markerParams.leftMargin += oneMarkerView.getWidth();
                                                if (markerParams.leftMargin + oneMarkerView.getWidth() > getWidth()) {
                                                    // An attached view that was pushed past the right
                                                    // edge is detached and dropped from the list, once.
                                                    removeView(oneMarkerView);
                                                    currentViews.remove(oneMarkerView);
                                                    isHidden = true;
                                                    index--;
                                                    break;
                                                }else{
                                                    isHidden = false;
                                                }
                                            }
                                        }
                                    }
                                }
                                if(!isHidden) {
                                    // Moving an attached view only replaces its params; it still
                                    // counts toward index, so later markers are tested against it.
                                    oneMarkerView.setLayoutParams(markerParams);
                                    index++;
                                }
                            }
                            invalidate();
                        } else {
                            removeView(oneMarkerView);
                            // A view that was never attached was not counted, so index stays.
                            if (currentViews.remove(oneMarkerView)) {
                                index--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when (left, top) lies strictly within one width and one height of the view's top-left
     * corner, treating the new marker as the same size as firstView. Example: a view at left 100
     * and width 200 matches any left from -99 to 299.
     */
    private boolean isViewOverlapping(View firstView, int top, int left) {
        return ((firstView.getTop()-firstView.getHeight()) < top &&
                top < (firstView.getTop()+firstView.getHeight())) &&
                ((firstView.getLeft()-firstView.getWidth()) < left &&
                        left < (firstView.getLeft()+firstView.getWidth()));
    }

}
