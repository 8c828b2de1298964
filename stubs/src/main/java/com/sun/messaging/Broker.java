/*
 * Stand-in for the Message Queue broker, handing on to ActiveMQ's broker: listens on 127.0.0.1:PORT
 * with the statistics plug-in that BrokerAdmin asks, keeping the messages of each topic named after
 * the port for a subscriber of that topic (as the system manager and the connectors, absent here,
 * subscribe to theirs) until it takes them. Runs until stopped.
 */
package com.sun.messaging;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.plugin.StatisticsBrokerPlugin;

public class Broker {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Broker PORT [TOPIC...]");
            System.exit(2);
        }
        BrokerService broker = new BrokerService();
        broker.setBrokerName("imqbroker");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setPlugins(new BrokerPlugin[] { new StatisticsBrokerPlugin() });
        broker.addConnector("tcp://127.0.0.1:" + args[0]);
        broker.start();
        Connection subscriber = new ActiveMQConnectionFactory("vm://imqbroker?create=false").createConnection();
        subscriber.setClientID("subscribers");
        Session session = subscriber.createSession(false, Session.CLIENT_ACKNOWLEDGE);
        for (int k = 1; k < args.length; k++) {
            session.createDurableSubscriber(session.createTopic(args[k]), args[k]).close();
        }
        System.out.println("Broker listening on 127.0.0.1:" + args[0]);
        broker.waitUntilStopped();
    }
}
