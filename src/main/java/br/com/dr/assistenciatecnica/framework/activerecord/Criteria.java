/*
 * Builds the WHERE and ORDER BY tail of a SQL query: callers add conditions through compare or
 * addCondition, may set an order, then call get, which joins the conditions with AND.
 */
package br.com.dr.assistenciatecnica.framework.activerecord;

import java.util.ArrayList;

public class Criteria {
    private ArrayList<String> conditions = new ArrayList<String>();
    private String order;

    public void compare(String param, Object value) {
        // Single quotes are doubled so the value stays inside the SQL literal
        addCondition(param + " = '" + value.toString().replace("'", "''") + "'");
    }

    public void compare(String param, Object value, boolean hasLike){
        if(hasLike){
            // Quotes are escaped but percent signs pass through, so any LIKE wildcards must
            // already be in value.
            addCondition(param + " like '" + value.toString().replace("'", "''") + "'");
        }else{
            this.compare(param, value);
        }
    }

    /**
     * Conditions added directly are used as written, unlike those from compare, which quote the
     * value.
     */
    public void addCondition(String condition){
        this.conditions.add(condition);
    }

    public String get(){
        StringBuilder sql = new StringBuilder();
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
        }
        // Example: conditions a = '1' and b = '2' with order name give " WHERE a = '1' AND b = '2'
        // ORDER BY name"; with nothing set, get returns an empty string.
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            sql.append(conditions.get(i));
        }
        if (order != null) {
            sql.append(" ORDER BY " + order);
        }
        return sql.toString();
    }

    public void addOrder(String order) {
        this.order = order;
    }
}
