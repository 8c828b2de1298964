/*
 * Builds a Reference naming MyBean, with MyCustomConnectionFactory as its factory class and no
 * factory location, and adds an info address. It checks that NamingManager.getObjectInstance
 * yields a MyBean carrying that info.
 */
package samples.jndi.customResource;

import static org.junit.Assert.assertEquals;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;

import org.junit.Test;

public class MyCustomConnectionFactoryTest {

    @Test
    public void jndiBuildsTheBeanFromTheReference() throws Exception {
        Reference ref = new Reference(MyBean.class.getName(),
            MyCustomConnectionFactory.class.getName(), null);
        ref.add(new StringRefAddr("info", "from the resource"));
        MyBean bean = (MyBean) NamingManager.getObjectInstance(ref, null, null, null);
        assertEquals("from the resource", bean.getInfo());
    }
}
