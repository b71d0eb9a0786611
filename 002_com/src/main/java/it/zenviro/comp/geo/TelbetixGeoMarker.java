/*
 * Holds the data for one map item: its coordinates, a second south-west coordinate pair, address,
 * title, numeric value, group, icon, style classes and the table Row it came from. Colours are
 * kept as TelbetixGeoMarkerColor objects built from a string, and opacities default to 1.0. Geo
 * reads the latitude and longitude of each marker in its list to compute a map centre when none is
 * configured.
 */
package it.zenviro.comp.geo;

import it.zenviro.transformer.table.Row;

/**
 * Classe di utilità per la classe GEO
 *
 */
public class TelbetixGeoMarker {

    /**
     * Coordinates start at 0.0 rather than null, so a marker never given a position still enters
     * Geo's centre range as 0.0.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private Double latitudeSouthWest = 0.0;
    private Double longitudeSouthWest = 0.0;
    private String address = "";
    private String title = "";
    /**
     * The numeric value likewise starts at 0.0 until setValue is called.
     */
    private Double value = 0.0;
    /**
     * Both colours start null here but the constructor replaces them, so the getFormatted methods
     * have an object to call toString on.
     */
    private TelbetixGeoMarkerColor fillColor = null;
    private TelbetixGeoMarkerColor strokeColor = null;
    /**
     * Opacities default to 1.0; the setters store whatever Double they get without checking its
     * range.
     */
    private Double fillOpacity = 1.0;
    private Double strokeOpacity = 1.0;
    private String cssClass = "";
    private String styleClass = "";
    /**
     * Null unless a caller attaches the row the marker was built from.
     */
    private Row row = null;
    /**
     * Unlike the other text fields, icon and group have no initial value and stay null until set.
     */
    private String icon;
    private String group;

    public TelbetixGeoMarker() {
        super();
        // Both colours are built from the same default string "0;0;0" through the string
        // constructor also used by the colour setters.
        this.fillColor = new TelbetixGeoMarkerColor("0;0;0");
        this.strokeColor = new TelbetixGeoMarkerColor("0;0;0");
    }

    public String getAddress() {
        return address;
    }

    public String getCssClass() {
        return cssClass;
    }

    public TelbetixGeoMarkerColor getFillColor() {
        return fillColor;
    }

    public Double getFillOpacity() {
        return fillOpacity;
    }

    /**
     * The result depends on TelbetixGeoMarkerColor.toString; this method only delegates to it.
     */
    public String getFormattedFillColor() {
        return fillColor.toString();
    }

    /**
     * Delegates to the stroke colour's toString in the same way as getFormattedFillColor does for
     * the fill colour.
     */
    public String getFormattedStrokeColor() {
        return strokeColor.toString();
    }

    public String getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLatitudeSouthWest() {
        return latitudeSouthWest;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLongitudeSouthWest() {
        return longitudeSouthWest;
    }

    public Row getRow() {
        return row;
    }

    public TelbetixGeoMarkerColor getStrokeColor() {
        return strokeColor;
    }

    public Double getStrokeOpacity() {
        return strokeOpacity;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public String getTitle() {
        return title;
    }

    public Double getValue() {
        return value;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Builds a new colour object from the given string instead of changing the current one, so a
     * reference obtained earlier from getFillColor keeps the old colour.
     */
    public void setFillColor(String fillColorRgb) {
        this.fillColor = new TelbetixGeoMarkerColor(fillColorRgb);
    }

    public void setFillOpacity(Double fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLatitudeSouthWest(Double latitudeSouthWest) {
        this.latitudeSouthWest = latitudeSouthWest;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLongitudeSouthWest(Double longitudeSouthWest) {
        this.longitudeSouthWest = longitudeSouthWest;
    }

    public void setRow(Row row) {
        this.row = row;
    }

    /**
     * Same replacement behaviour as setFillColor, applied to the stroke colour.
     */
    public void setStrokeColor(String strokeColorRgb) {
        this.strokeColor = new TelbetixGeoMarkerColor(strokeColorRgb);
    }

    public void setStrokeOpacity(Double strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
