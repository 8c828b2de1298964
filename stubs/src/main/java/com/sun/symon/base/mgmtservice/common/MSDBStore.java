/*
 * Imitates a JDBC connection through java.lang.reflect.Proxy objects over maps held in memory;
 * unlike JDBC, each procedure changes the tables as soon as execute runs, and commit, rollback and
 * close do nothing, so MSDB.rollback undoes nothing here.
 */
package com.sun.symon.base.mgmtservice.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Sun Management Center server's database: the container manager's stored
 * procedures over tables held in memory. A connection runs "{call proc(?,...)}" (and
 * "{?=call fn(?)}") by the table below; rows read back through "x_id" columns carry the columns of
 * the row x_id names (a container the name of its master, pool, zone and host).
 */
public class MSDBStore {
    /** procedure, operation, table, one column per "?" in order ("@" the cursor, "=c" the value returned, "-" ignored), fixed filter. */
    private static final String[] PROCEDURES = {
        "sp_save_scm_host save host host_id,host_name,port,version,platform,processors,memory,frequency",
        "sp_get_scm_host get host host_id,@",
        "sp_get_scm_hostid_byname id host host_name,=host_id",
        "sp_delete_scm_host delete host host_id",
        "sp_search_scm_hosts get host -,-,-,-,-,-,-,-,-,@",
        "sp_save_scm_node save node node_id,node_name,node_type,host_id,master_id,parent_id,topology",
        "sp_get_child_nodes get node parent_id,topology,@",
        "sp_delete_scm_node delete node node_id",
        "sp_save_scm_solaris_project save project project_id,project_name,project_type,match_expression,primary_users,primary_group,other_users,other_groups",
        "sp_add_system_project save project project_id,project_name,project_type,match_expression,primary_users,primary_group,other_users,other_groups",
        "sp_get_solaris_projects get project project_id,@",
        "sp_delete_solaris_project delete project project_id",
        "sp_save_scm_master save master master_id,master_name,description,project_id",
        "sp_get_container_master get master master_id,@",
        "sp_get_all_service_name get master @",
        "sp_delete_container_master delete master master_id",
        "sp_get_master_default_status id container master_id,=is_default is_default=1",
        "sp_save_scm_container save container container_id,master_id,resource_pool_id,cpu_shares,memory,status,zone_id,max_shm_memory",
        "sp_get_container get container container_id,@",
        "sp_get_containers_by_host get container host_id,@",
        "sp_get_containers_by_pool get container resource_pool_id,@",
        "sp_get_containers_by_zone get container zone_id,@",
        "sp_get_container_info get container master_id,status,@",
        "sp_get_cntnrs_by_prj_host get container host_id,project_id,@",
        "sp_delete_container delete container container_id",
        "sp_set_default_container set container container_id,is_default",
        "sp_get_is_project_on_host count container host_id,zone_id,project_id,=n status=1",
        "sp_save_scm_resource_pool save resource_pool resource_pool_id,resource_pool_name,description,sched_class,mincpu,maxcpu,memory,host_id,is_default,objectives,maxcpushares",
        "sp_get_resource_pools get resource_pool host_id,@",
        "sp_get_default_resource_pool get resource_pool host_id,@ is_default=1",
        "sp_get_resource_pool get resource_pool resource_pool_id,@",
        "sp_get_resource_pools_info get resource_pool resource_pool_id,@",
        "sp_get_poolid_by_names id resource_pool resource_pool_name,host_name,=resource_pool_id",
        "sp_delete_resource_pool delete resource_pool resource_pool_id",
        "sp_save_scm_zone save zone zone_id,zone_name,zone_state,is_global,zone_path,network_ip,network_name,pool_id,cpu_shares,memory_cap,ipqos_enabled,ip_bandwidth,op_bandwidth,autoboot,zone_hostname,max_cpushares",
        "sp_get_zones_by_hostid get zone host_id,@",
        "sp_get_zones_by_poolid get zone pool_id,@",
        "sp_get_zone_by_id get zone zone_id,@",
        "sp_delete_scm_zone delete zone zone_id",
        "fn_get_list_values list list @,title",
    };
    /** Which table an id column names. */
    private static final String[][] REFERENCES = {{"host_id", "host"}, {"master_id", "master"}, {"project_id", "project"},
        {"resource_pool_id", "resource_pool"}, {"pool_id", "resource_pool"}, {"zone_id", "zone"}};
    private static final Map tables = new HashMap();
    private static long nextID = 1;

    static {
        table("list").put("OS", row(new String[] {"5.8", "5.9", "5.10"}));
        table("list").put("PLATFORM", row(new String[] {"sparc", "i386"}));
    }

    private static Map row(String[] values) {
        Map m = new LinkedHashMap();
        for (int i = 0; i < values.length; i++) m.put("v" + i, values[i]);
        return m;
    }

    private static Map table(String name) {
        Map t = (Map) tables.get(name);
        if (t == null) tables.put(name, t = new LinkedHashMap());
        return t;
    }

    /** Empties every table. */
    public static synchronized void clear() {
        tables.clear();
        nextID = 1;
        table("list").put("OS", row(new String[] {"5.8", "5.9", "5.10"}));
        table("list").put("PLATFORM", row(new String[] {"sparc", "i386"}));
    }

    public static Connection connect() {
        return (Connection) Proxy.newProxyInstance(MSDBStore.class.getClassLoader(), new Class[] {Connection.class},
            new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    if (m.getName().equals("prepareCall")) return call((String) a[0]);
                    // getAutoCommit answers false even after setAutoCommit(true), where a JDBC
                    // connection reports the mode last set.
                    if (m.getName().equals("getAutoCommit")) return Boolean.FALSE;
                    // isClosed stays false after close, where a JDBC connection answers true once
                    // it is closed.
                    if (m.getName().equals("isClosed")) return Boolean.FALSE;
                    return null;
                }
            });
    }

    private static CallableStatement call(String sql) throws SQLException {
        String name = sql.replaceAll("^\\{\\s*(\\?\\s*=\\s*)?call\\s+", "").replaceAll("\\s*\\(.*$", "").trim();
        String spec = null;
        for (int i = 0; i < PROCEDURES.length; i++) if (PROCEDURES[i].startsWith(name + " ")) spec = PROCEDURES[i];
        if (spec == null) throw new SQLException("no procedure " + name, "42000", 6550);
        final String[] s = spec.split(" ");
        final Map params = new HashMap();
        final Map outs = new HashMap();
        return (CallableStatement) Proxy.newProxyInstance(MSDBStore.class.getClassLoader(),
            new Class[] {oracle.jdbc.driver.OracleCallableStatement.class}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    String n = m.getName();
                    if (n.equals("execute")) {
                        run(s, params, outs);
                        return Boolean.FALSE;
                    }
                    if (n.startsWith("set") && a != null && a.length >= 2 && a[0] instanceof Integer) {
                        Object v = n.equals("setNull") ? null : a[1];
                        if (v instanceof oracle.sql.ARRAY) v = ((oracle.sql.ARRAY) v).getArray();
                        params.put(a[0], v);
                        return null;
                    }
                    if (n.startsWith("get") && a != null && a.length == 1 && a[0] instanceof Integer) {
                        return value(outs.get(a[0]), m.getReturnType());
                    }
                    // registerOutParameter and close fall through here and are ignored, so an out
                    // value can be read after execute without being registered first; a JDBC
                    // statement would not allow that.
                    return m.getReturnType() == boolean.class ? (Object) Boolean.FALSE : null;
                }
            });
    }

    private static synchronized void run(String[] spec, Map params, Map outs) throws SQLException {
        String op = spec[1];
        Map table = table(spec[2]);
        String[] cols = spec[3].split(",");
        Map match = new LinkedHashMap();
        int cursor = -1, out = -1;
        for (int i = 0; i < cols.length; i++) {
            Integer index = new Integer(i + 1);
            if (cols[i].equals("@")) cursor = i + 1;
            else if (cols[i].startsWith("=")) out = i + 1;
            else if (!cols[i].equals("-")) match.put(cols[i], params.get(index));
        }
        if (spec.length > 4) match.put(spec[4].split("=")[0], spec[4].split("=")[1]);
        String key = cols[0];
        if (op.equals("save")) {
            Object id = params.get(new Integer(1));
            if (id == null || "0".equals(id.toString())) id = new Long(nextID++);
            match.put(key, id);
            Map row = (Map) table.get(id.toString());
            if (row == null) table.put(id.toString(), row = new LinkedHashMap());
            // a new container is no host's default one until sp_set_default_container makes it so
            if (table == table("container") && !row.containsKey("is_default")) row.put("is_default", "0");
            row.putAll(match);
            outs.put(new Integer(1), id);
        } else if (op.equals("list")) {
            Map row = (Map) table.get(params.get(new Integer(2)));
            List rows = new ArrayList();
            for (Iterator i = (row == null ? new HashMap() : row).values().iterator(); i.hasNext();) rows.add(row(new String[] {(String) i.next()}));
            outs.put(new Integer(cursor), resultSet(rows));
        } else {
            List found = new ArrayList();
            for (Iterator i = new ArrayList(table.entrySet()).iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                Map row = enrich((Map) e.getValue());
                if (spec[2].equals("resource_pool")) row.put("avail_cpu", availableCPU(row));
                boolean ok = true;
                Iterator c = match.entrySet().iterator();
                for (int k = 0; c.hasNext() && ok; k++) {
                    Map.Entry m = (Map.Entry) c.next();
                    if (op.equals("set") && k > 0) break;
                    if (op.equals("count") && m.getKey().equals("zone_id") && matches(m.getValue(), "0")) continue;
                    ok = matches(row.get(m.getKey()), m.getValue());
                }
                if (!ok) continue;
                found.add(row);
                if (op.equals("delete")) table.remove(e.getKey());
                if (op.equals("set")) ((Map) e.getValue()).putAll(match);
            }
            if (cursor > 0) outs.put(new Integer(cursor), resultSet(found));
            if (out > 0 && op.equals("count")) outs.put(new Integer(out), new Long(found.size()));
            else if (out > 0) outs.put(new Integer(out), found.isEmpty() ? null : ((Map) found.get(0)).get(cols[out - 1].substring(1)));
        }
    }

    /** An array filter matches any of its elements. */
    private static boolean matches(Object value, Object filter) {
        if (filter instanceof long[]) {
            long[] ids = (long[]) filter;
            for (int i = 0; i < ids.length; i++) if (String.valueOf(ids[i]).equals(String.valueOf(value))) return true;
            return false;
        }
        if (filter instanceof Boolean) filter = ((Boolean) filter).booleanValue() ? "1" : "0";
        return String.valueOf(filter).equals(String.valueOf(value));
    }

    private static Map enrich(Map row) {
        Map r = new LinkedHashMap(row);
        for (int pass = 0; pass < 4; pass++) {
            for (int i = 0; i < REFERENCES.length; i++) {
                Object id = r.get(REFERENCES[i][0]);
                Map ref = id == null ? null : (Map) table(REFERENCES[i][1]).get(id.toString());
                if (ref == null || ref == row) continue;
                for (Iterator c = ref.entrySet().iterator(); c.hasNext();) {
                    Map.Entry e = (Map.Entry) c.next();
                    if (!r.containsKey(e.getKey())) r.put(e.getKey(), e.getValue());
                }
            }
        }
        return r;
    }

    /** A pool's CPUs less the CPUs its active containers reserve. */
    private static Double availableCPU(Map pool) {
        double cpu = Double.parseDouble(String.valueOf(value(pool.get("maxcpu"), String.class)).replace("null", "0"));
        for (Iterator i = table("container").values().iterator(); i.hasNext();) {
            Map c = (Map) i.next();
            if (matches(c.get("resource_pool_id"), pool.get("resource_pool_id")) && matches(c.get("status"), "1")) {
                cpu -= ((Double) value(c.get("cpu_shares"), double.class)).doubleValue();
            }
        }
        return new Double(cpu);
    }

    private static Object value(Object v, Class type) {
        if (type == long.class) return new Long(v == null || v.toString().length() == 0 ? 0 : (long) Double.parseDouble(v.toString()));
        if (type == int.class) return new Integer(v == null || v.toString().length() == 0 ? 0 : (int) Double.parseDouble(v.toString()));
        if (type == float.class) return new Float(v == null || v.toString().length() == 0 ? 0 : Float.parseFloat(v.toString()));
        if (type == double.class) return new Double(v == null || v.toString().length() == 0 ? 0 : Double.parseDouble(v.toString()));
        if (type == boolean.class) return Boolean.valueOf(v != null && ("1".equals(v.toString()) || "true".equals(v.toString())));
        if (type == String.class) return v == null ? null : v.toString();
        return v;
    }

    private static ResultSet resultSet(final List rows) {
        return (ResultSet) Proxy.newProxyInstance(MSDBStore.class.getClassLoader(), new Class[] {oracle.jdbc.driver.OracleResultSet.class},
            new InvocationHandler() {
                int at = -1;

                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    if (m.getName().equals("next")) return Boolean.valueOf(++at < rows.size());
                    if (m.getName().startsWith("get") && a != null && a.length == 1) {
                        Map row = (Map) rows.get(at);
                        // A column name must match the stored key exactly, where JDBC column
                        // labels are case-insensitive; a get before next or after the last row
                        // throws IndexOutOfBoundsException here rather than SQLException.
                        Object v = a[0] instanceof Integer ? new ArrayList(row.values()).get(((Integer) a[0]).intValue() - 1) : row.get(a[0]);
                        return value(v, m.getReturnType());
                    }
                    // wasNull always answers false, and value turns a null column read as a number
                    // into 0, so a caller cannot tell SQL NULL from zero as JDBC lets it.
                    return m.getReturnType() == boolean.class ? (Object) Boolean.FALSE : null;
                }
            });
    }
}
