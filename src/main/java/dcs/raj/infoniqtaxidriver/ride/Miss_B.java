/*
 * Holds a record of eighteen text values (customer, place, trip, driver and position fields) and
 * gives each one a getter and a setter. Five constructors fill different subsets of the fields,
 * and any field a constructor does not take stays null until a setter writes it. Every value is a
 * String, including coordinates and rate, so nothing is parsed, converted or checked here. Callers
 * must convert the text themselves.
 */
package dcs.raj.infoniqtaxidriver.ride;

public class Miss_B {
    /**
     * Fields are package-private and not final, so other classes in this package can read or
     * overwrite them directly without going through the setters.
     */
    String cus_name;
    String date_time;
    String pick_place;
    String dest_place;
    String trip_type;
    String rate;
    String valclick;
    String cus_id;
    /**
     * Latitude and longitude are kept as raw text. A value such as "12.97" reaches the getter
     * exactly as it was stored, and a caller must parse it before doing any arithmetic.
     */
    String cus_lat;
    String cus_long;
    String cus_status;
    String driver_id;
    String clickvalue;
    String prebkngid;
    String cus_mobile;
    String isstart;
    String desti_lat;
    String desti_long;

    /**
     * Leaves all eighteen fields null, so every getter returns null until the matching setter is
     * called.
     */
    public Miss_B() {
    }

    /**
     * Sets only the name, date-time and both places. For example, new Miss_B("A", "t", "P",
     * "D").getRate() returns null.
     */
    public Miss_B(String cus_name, String date_time, String pick_place, String dest_place) {
        this.cus_name = cus_name;
        this.date_time = date_time;
        this.pick_place = pick_place;
        this.dest_place = dest_place;
    }

    /**
     * All ten parameters are Strings, so passing cus_mobile and cus_id in swapped order still
     * compiles and stores them in the wrong fields. In this constructor cus_id is eighth, while in
     * the eight- and eleven-argument constructors it is third.
     */
    public Miss_B(String cus_name, String date_time, String pick_place, String dest_place, String clickvalue,String prebkngid,String cus_mobile,String cus_id,String isstart,String trip_type) {
        this.cus_name = cus_name;
        this.date_time = date_time;
        this.pick_place = pick_place;
        this.dest_place = dest_place;
        this.clickvalue = clickvalue;
        this.prebkngid = prebkngid;
        this.cus_mobile = cus_mobile;
        this.cus_id = cus_id;
        this.isstart = isstart;
        this.trip_type = trip_type;
    }

    /**
     * Java tells this constructor apart from the eight-argument one only by argument count. The
     * third argument here is pick_place, while there it is cus_id.
     */
    public Miss_B(String cus_name, String date_time, String pick_place, String dest_place, String trip_type, String rate, String valclick) {
        this.cus_name = cus_name;
        this.date_time = date_time;
        this.pick_place = pick_place;
        this.dest_place = dest_place;
        this.trip_type = trip_type;
        this.rate = rate;
        this.valclick = valclick;
    }

    /**
     * Takes no pick_place or dest_place, so objects built this way return null from getPick_place
     * and getDest_place.
     */
    public Miss_B(String cus_name, String date_time, String cus_id, String cus_lat, String cus_long, String cus_status, String driver_id, String trip_type) {
        this.cus_name = cus_name;
        this.date_time = date_time;
        this.cus_id = cus_id;
        this.cus_lat = cus_lat;
        this.cus_long = cus_long;
        this.cus_status = cus_status;
        this.driver_id = driver_id;
        this.trip_type = trip_type;
    }

    /**
     * The first eight parameters match the eight-argument constructor in the same order.
     * desti_lat, desti_long and rate are added at the end.
     */
    public Miss_B(String cus_name, String date_time, String cus_id, String cus_lat, String cus_long, String cus_status, String driver_id, String trip_type, String desti_lat, String desti_long,String rate) {
        this.cus_name = cus_name;
        this.date_time = date_time;
        this.cus_id = cus_id;
        this.cus_lat = cus_lat;
        this.cus_long = cus_long;
        this.cus_status = cus_status;
        this.driver_id = driver_id;
        this.trip_type = trip_type;
        this.desti_lat = desti_lat;
        this.desti_long = desti_long;
        this.rate = rate;
    }

    public String getValclick() {
        return valclick;
    }

    /**
     * Each setter stores its argument exactly as given, null or empty strings included, and does
     * no validation.
     */
    public void setValclick(String valclick) {
        this.valclick = valclick;
    }

    public String getDest_place() {
        return dest_place;
    }

    public void setDest_place(String dest_place) {
        this.dest_place = dest_place;
    }

    public String getDesti_lat() {
        return desti_lat;
    }

    public void setDesti_lat(String desti_lat) {
        this.desti_lat = desti_lat;
    }

    public String getDesti_long() {
        return desti_long;
    }

    public void setDesti_long(String desti_long) {
        this.desti_long = desti_long;
    }

    public String getCus_id() {
        return cus_id;
    }

    public void setCus_id(String cus_id) {
        this.cus_id = cus_id;
    }

    public String getCus_lat() {
        return cus_lat;
    }

    public void setCus_lat(String cus_lat) {
        this.cus_lat = cus_lat;
    }

    public String getCus_long() {
        return cus_long;
    }

    public void setCus_long(String cus_long) {
        this.cus_long = cus_long;
    }

    public String getCus_status() {
        return cus_status;
    }

    public void setCus_status(String cus_status) {
        this.cus_status = cus_status;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public String getCus_name() {
        return cus_name;
    }

    public void setCus_name(String cus_name) {
        this.cus_name = cus_name;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getPick_place() {
        return pick_place;
    }

    public void setPick_place(String pick_place) {
        this.pick_place = pick_place;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getClickvalue() {
        return clickvalue;
    }

    public void setClickvalue(String clickvalue) {
        this.clickvalue = clickvalue;
    }

    public String getPrebkngid() {
        return prebkngid;
    }

    public void setPrebkngid(String prebkngid) {
        this.prebkngid = prebkngid;
    }

    public String getCus_mobile() {
        return cus_mobile;
    }

    public void setCus_mobile(String cus_mobile) {
        this.cus_mobile = cus_mobile;
    }

    public String getIsstart() {
        return isstart;
    }

    public void setIsstart(String isstart) {
        this.isstart = isstart;
    }

    @Override
    public String toString() {
        // Prints fourteen of the eighteen fields and leaves out valclick, prebkngid, cus_mobile
        // and isstart. A null field prints inside the quotes as the word null, so an object built
        // with the four-argument constructor shows rate='null'.
        return "Miss_B{" +
                "cus_name='" + cus_name + '\'' +
                ", date_time='" + date_time + '\'' +
                ", pick_place='" + pick_place + '\'' +
                ", cus_id='" + cus_id + '\'' +
                ", cus_status='" + cus_status + '\'' +
                ", driver_id='" + driver_id + '\'' +
                ", trip_type='" + trip_type + '\'' +
                ", dest_place='" + dest_place + '\'' +
                ", rate='" + rate + '\'' +
                ", cus_lat='" + cus_lat + '\'' +
                ", cus_long='" + cus_long + '\'' +
                ", desti_lat='" + desti_lat + '\'' +
                ", desti_long='" + desti_long + '\'' +
                ", clickvalue='" + clickvalue + '\'' +
                '}';
    }
}
