// Stand-in for the ra.genius.net library's GParam: one request parameter.
package ra.genius.net.http;

public class GParam {

    private String name;
    private Object value;

    public void set(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
