/*
 * Base for DNS query handlers, where subclasses supply result creation, asynchronous querying and
 * result handling. The two final methods pass message.c(), not the message itself, to those hooks.
 */
package app.dns;

import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsqueryresult.DnsQueryResult;

public abstract class DnsQueryHandler {

    public abstract org.minidns.dnsqueryresult.a_2 createResult(DnsMessage query);

    public abstract void queryAsync(DnsMessage query, DnsQueryResult resultCreator, rx.a_2 queryCallback);

    public final org.minidns.dnsqueryresult.a_2 query(DnsMessage message) {
        return createResult(message.c());
    }

    public abstract void handleResult(DnsMessage query, DnsQueryResult result);

    public final void processResult(DnsMessage message, DnsQueryResult result) {
        handleResult(message.c(), result);
    }

}
