/*
 * Mutable holder for a connection's name, address and version strings; each field starts null and
 * changes only through its setter.
 */
package app.solvolio;

public class ConnectionInfo {
    private String name;
    private String address;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
