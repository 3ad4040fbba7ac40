/*
 * Groups a contact's name with its phone, email and IM lists; Phones and Emails start empty, IMs
 * null.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;
import java.util.List;

public class MyContacts {
    public String Name;
    public List<Myphones> Phones = new ArrayList<>();
    public List<MyEmails> Emails = new ArrayList<>();
    public List<MyIM> IMs;
}
