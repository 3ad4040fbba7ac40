/*
 * Groups one contact's name with phone, email and IM lists. Phones and Emails start empty, while
 * IMs starts null.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.model.MyIM;

import java.util.ArrayList;
import java.util.List;

public class MyContacts {
    public String Name;
    public List<Myphones> Phones = new ArrayList<>();
    public List<MyEmails> Emails = new ArrayList<>();
    public List<MyIM> IMs;
}
