/*
 * Immutable name and e-mail pair; AddTourDialog passes the e-mail on as the driver id.
 */
package hu.miridex.logoszervezo.data;

public class Driver {

    public final String name;
    public final String email;

    public Driver(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
