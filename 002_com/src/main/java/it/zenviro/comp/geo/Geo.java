/*
 * Describes a map component whose settings come from resolved setup attributes and whose data
 * arrives as a list of markers set from outside. Most getters return the name of a data column for
 * one marker property, or null when the attribute is missing or empty, so callers can tell an
 * unset column from a set one. The centre getters fall back to the midpoint of the markers'
 * coordinate range when no explicit latitude or longitude is configured, so setMarkers must have
 * been called before them in that case. getStyle and getType turn attributes into a CSS size
 * string and a map model, each with its own default.
 */
package it.zenviro.comp.geo;

import static it.zenviro.comp.ComponentType.GEO;
import static it.zenviro.setup.SetupFieldType.*;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

/**
 * Classe GEO
 *
 */
public class Geo extends TelbetixDataComponent {

    private static final long serialVersionUID = 1L;
    private TelbetixObject telbetixObject;
    /**
     * Null until setMarkers is called; getLatitude and getLongitude iterate it whenever their
     * centre attribute is absent or empty.
     */
    private List<TelbetixGeoMarker> markers;
    /**
     * Opaque value kept for callers; nothing in this class reads it.
     */
    private Object cache;

    /**
     * Map models selectable through the type attribute; getType maps attribute text onto them.
     */
    public enum MapModelEnum {

        mmMarkers,
        mmPolyline,
        mmPolygon,
        mmCircles,
        mmRectangles
    }

    public Geo() {
        super();
    }

    public Geo(String id) {
        super(id);
    }

    /**
     * Like the other column getters, returns null rather than an empty string when the attribute
     * is absent or blank.
     */
    public String getAddressColumn() {
        return existsAndNotEmptyAttr(GEO_ADDCOL) ? getResolvedAttrValue(GEO_ADDCOL) : null;
    }

    public Object getCache() {
        return cache;
    }

    @Override
    public ComponentType getComponentType() {
        return GEO;
    }

    public String getFillColorColumn() {
        return existsAndNotEmptyAttr(GEO_VALFCO) ? getResolvedAttrValue(GEO_VALFCO) : null;
    }

    public String getFillOpacityColumn() {
        return existsAndNotEmptyAttr(GEO_VALFOP) ? getResolvedAttrValue(GEO_VALFOP) : null;
    }

    /**
     * Builds an inline CSS size: a width of 50 and a height of 80% give "width: 50px; height:
     * 80%;", while missing attributes give "width: 99%; height: 300px;".
     */
    public String getStyle() {
        String w = "width: ";
        String h = "height: ";
        if (existsAndNotEmptyAttr(GEO_WIDTH)) {
            w += getResolvedAttrValue(GEO_WIDTH);
            // The test runs on the concatenated string, which ends with the attribute value, so
            // only a value with its own trailing % skips the px unit.
            if (w.endsWith("%") == false) {
                w += "px";
            }
        } else {
            w += "99%";
        }
        w += ";";
        if (existsAndNotEmptyAttr(GEO_HEIGHT)) {
            h += getResolvedAttrValue(GEO_HEIGHT);
            if (h.endsWith("%") == false) {
                h += "px";
            }
        } else {
            h += "300px";
        }
        h += ";";
        return w + " " + h;
    }

    public String getGroupColumn() {
        return existsAndNotEmptyAttr(GEO_GRPCOL) ? getResolvedAttrValue(GEO_GRPCOL) : null;
    }

    public String getIconColumn() {
        return existsAndNotEmptyAttr(GEO_ICOCOL) ? getResolvedAttrValue(GEO_ICOCOL) : null;
    }

    public String getLatitude() {
        // A comma decimal separator in the attribute becomes a dot, so "45,5" returns "45.5".
        if (existsAndNotEmptyAttr(GEO_LATITUDE)) {
            return getResolvedAttrValue(GEO_LATITUDE).replace(',', '.');
        }
        // centre of the markers' latitude range
        Double min = Double.MAX_VALUE;
        // Starts at the lowest finite double so any marker value, negative ones included, replaces
        // it on the first pass.
        Double max = -Double.MAX_VALUE;
        // A marker never given a latitude counts here as 0.0, its field default.
        for (TelbetixGeoMarker mark : getMarkers()) {
            if (mark.getLatitude() < min) {
                min = mark.getLatitude();
            }
            if (mark.getLatitude() > max) {
                max = mark.getLatitude();
            }
        }
        // Both sentinels unchanged means the loop saw no marker, so an empty list yields "0.0";
        // markers at 10.0 and 20.0 give min 10.0, max 20.0 and "15.0".
        if (min != Double.MAX_VALUE && max != -Double.MAX_VALUE) {
            return Double.toString((min + max) / 2).replace(',', '.');
        } else {
            return "0.0";
        }
    }

    public String getLatitudeColumn() {
        return existsAndNotEmptyAttr(GEO_LATCOL) ? getResolvedAttrValue(GEO_LATCOL) : null;
    }

    public String getLatitudeSouthWestColumn() {
        return existsAndNotEmptyAttr(GEO_LATSWCOL) ? getResolvedAttrValue(GEO_LATSWCOL) : null;
    }

    /**
     * Mirrors getLatitude on the longitude attribute and marker longitudes, including the "0.0"
     * result for an empty list.
     */
    public String getLongitude() {
        if (existsAndNotEmptyAttr(GEO_LONGITUDE)) {
            return getResolvedAttrValue(GEO_LONGITUDE).replace(',', '.');
        }
        // centre of the markers' longitude range
        Double min = Double.MAX_VALUE;
        Double max = -Double.MAX_VALUE;
        for (TelbetixGeoMarker mark : getMarkers()) {
            if (mark.getLongitude() < min) {
                min = mark.getLongitude();
            }
            if (mark.getLongitude() > max) {
                max = mark.getLongitude();
            }
        }
        if (min != Double.MAX_VALUE && max != -Double.MAX_VALUE) {
            return Double.toString((min + max) / 2).replace(',', '.');
        } else {
            return "0.0";
        }
    }

    public String getLongitudeColumn() {
        return existsAndNotEmptyAttr(GEO_LNGCOL) ? getResolvedAttrValue(GEO_LNGCOL) : null;
    }

    public String getLongitudeSouthWestColumn() {
        return existsAndNotEmptyAttr(GEO_LNGSWCOL) ? getResolvedAttrValue(GEO_LNGSWCOL) : null;
    }

    public String getMapType() {
        return existsAndNotEmptyAttr(GEO_MAPTYPE) ? getResolvedAttrValue(GEO_MAPTYPE) : "terrain";
    }

    public String getMapZoom() {
        // The zoom is returned as text with a comma turned into a dot, so "2,5" becomes "2.5";
        // unset gives "1".
        return existsAndNotEmptyAttr(GEO_ZOOM) ? getResolvedAttrValue(GEO_ZOOM).replace(',', '.') : "1";
    }

    public List<TelbetixGeoMarker> getMarkers() {
        return markers;
    }

    public TelbetixObject getTelbetixObject() {
        return telbetixObject;
    }

    public String getStrokeColorColumn() {
        return existsAndNotEmptyAttr(GEO_VALSCO) ? getResolvedAttrValue(GEO_VALSCO) : null;
    }

    public String getStrokeOpacityColumn() {
        return existsAndNotEmptyAttr(GEO_VALSOP) ? getResolvedAttrValue(GEO_VALSOP) : null;
    }

    public String getStyleColumn() {
        return existsAndNotEmptyAttr(GEO_STYCOL) ? getResolvedAttrValue(GEO_STYCOL) : null;
    }

    public String getTitleColumn() {
        return existsAndNotEmptyAttr(GEO_TITCOL) ? getResolvedAttrValue(GEO_TITCOL) : null;
    }

    /**
     * Matching ignores case, so "Polygon" gives mmPolygon; an unrecognised or absent value falls
     * through the switch to mmMarkers.
     */
    public MapModelEnum getType() {
        if (existsAndNotEmptyAttr(GEO_TYPE)) {
            String type = getResolvedAttrValue(GEO_TYPE);
            switch (type.toLowerCase()) {
                case "markers":
                    return MapModelEnum.mmMarkers;
                case "polyline":
                    return MapModelEnum.mmPolyline;
                case "polygon":
                    return MapModelEnum.mmPolygon;
                case "circles":
                    return MapModelEnum.mmCircles;
                case "rectangles":
                    return MapModelEnum.mmRectangles;
            }
        }
        return MapModelEnum.mmMarkers; //default
    }

    public String getValueColumn() {
        return existsAndNotEmptyAttr(GEO_VALCOL) ? getResolvedAttrValue(GEO_VALCOL) : null;
    }

    /**
     * Components may have graphic views
     */
    @Override
    public List<ComponentType> getViewAs() {
        return VIEWAS_TABLE;
    }

    public boolean isDisableUI() {
        // Only a value equal to Yes, ignoring case, gives true; any other value, or null, gives
        // false.
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(GEO_DISABLE_UI));
    }

    @Override
    public boolean isDraggable() {
        // Unlike isDisableUI and isFitBounds, this defaults to true when the attribute is absent
        // or empty; a set value other than Yes makes it false.
        return existsAndNotEmptyAttr(GEO_DRAGGABLE) ? "Yes".equalsIgnoreCase(getResolvedAttrValue(GEO_DRAGGABLE)) : true;
    }

    public boolean isFitBounds() {
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(GEO_FITBOUNDS));
    }

    public void setCache(Object cache) {
        this.cache = cache;
    }

    public void setMarkers(List<TelbetixGeoMarker> markers) {
        this.markers = markers;
    }

    public void setTelbetixObject(TelbetixObject telbetixObject) {
        this.telbetixObject = telbetixObject;
    }
}
