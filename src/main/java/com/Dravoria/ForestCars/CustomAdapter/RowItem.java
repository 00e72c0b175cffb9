/*
 * Mutable holder for one driver row shown by CustomListViewAdapter: two int IDs and nine Strings,
 * all set at construction and each readable and writable through a getter and setter, with no
 * checks on any value. toString joins the driver and company names on two lines.
 */
package com.Dravoria.ForestCars.CustomAdapter;

public class RowItem {
    private int DriverID;
    private String DriverName;
    private int CompanyID;
    private String CompanyName;
    private String Seating;
    /**
     * Tier name that the adapter compares exactly with "Bronze", "Silver" and "Gold" to choose the
     * star count.
     */
    private String Rating;
    /**
     * Position kept as one String; the adapter only displays it and does not parse it.
     */
    private String Latlng;
    private String DriverTime;
    private String Distance;
    private String RatingID;
    private String SeatingID;

    /**
     * Nine of the eleven parameters are Strings taken by position, so swapping two of them, e.g.
     * DriverTime and Distance, compiles but stores values in the wrong fields.
     */
    public RowItem(int DriverID, String DriverName, int CompanyID,
                   String CompanyName, String Seating, String Rating, String Latlng, String DriverTime, String Distance, String RatingID, String SeatingID) {
        this.DriverID = DriverID;
        this.DriverName = DriverName;
        this.CompanyID = CompanyID;
        this.CompanyName = CompanyName;
        this.Seating = Seating;
        this.Rating = Rating;
        this.Latlng = Latlng;
        this.DriverTime = DriverTime;
        this.Distance = Distance;
        this.RatingID = RatingID;
        this.SeatingID = SeatingID;
    }

    public int getDriverID() {
        return DriverID;
    }

    public void setDriverID(int DriverID) {
        this.DriverID = DriverID;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String DriverName) {
        this.DriverName = DriverName;
    }

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getSeating() {
        return Seating;
    }

    public void setSeating(String Seating) {
        this.Seating = Seating;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String Rating) {
        this.Rating = Rating;
    }

    public String getRatingID() {
        return RatingID;
    }

    public void setRatingID(String RatingID) {
        this.RatingID = RatingID;
    }

    public String getSeatingID() {
        return SeatingID;
    }

    public void setSeatingID(String SeatingID) {
        this.SeatingID = SeatingID;
    }


    public String getLatlng() {
        return Latlng;
    }

    public void setLatlng(String Latlng) {
        this.Latlng = Latlng;
    }

    public String getDriverTime() {
        return DriverTime;
    }

    public void setDriverTime(String DriverTime) {
        this.DriverTime = DriverTime;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String Distance) {
        this.Distance = Distance;
    }

    /**
     * Driver name, a newline, then company name; e.g. names "A" and "B" give "A\nB", and a null
     * name appears as "null".
     */
    @Override
    public String toString() {
        return DriverName + "\n" + CompanyName;
    }
}
