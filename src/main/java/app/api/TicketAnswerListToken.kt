/*
 * Gives Gson the full generic type for an ArrayList of TicketAnswer.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.TicketAnswer

import java.util.ArrayList

class TicketAnswerListToken : TypeToken<ArrayList<TicketAnswer>>()
