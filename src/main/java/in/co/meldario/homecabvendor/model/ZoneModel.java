package in.co.meldario.homecabvendor.model;

/**
 * One zone (city): its table id, display name and status ("0" for a city not yet added; for an
 * added zone, the server's adminpermission).
 */
public class ZoneModel {
    String id;
    String name;
    String status;

    public ZoneModel(String id, String name, String status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
