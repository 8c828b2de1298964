package samples.jndi.customResource;

/**
 *  Demo Bean for Custom Resources.
 * 
 */
public class MyBean {
    /**
     * Stays "Hello" only until setInfo runs; the factory always replaces it.
     */
    private String info = "Hello";

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
