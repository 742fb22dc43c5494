/*
 * Checks the SQL tail that Criteria builds. Each compare adds a condition with single quotes
 * doubled; true selects like and false selects equality. Conditions are joined with AND after a
 * leading WHERE, and the order comes last. With only an order set, no WHERE appears.
 */
package br.com.dr.assistenciatecnica.framework.activerecord;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CriteriaTest {

    @Test
    public void conditionsAreJoinedWithAndBeforeTheOrder() {
        Criteria criteria = new Criteria();
        criteria.compare("nome", "D'Avila");
        criteria.compare("placa", "O'B%", true);
        criteria.compare("cargo", "C", false);
        criteria.addOrder("dthr_agendamento");
        assertEquals(" WHERE nome = 'D''Avila' AND placa like 'O''B%' AND cargo = 'C' ORDER BY dthr_agendamento",
                criteria.get());

        Criteria soOrdem = new Criteria();
        soOrdem.addOrder("id");
        assertEquals(" ORDER BY id", soOrdem.get());
    }
}
