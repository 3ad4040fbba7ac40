package app.pricing;

// Marker parameter type for the overloaded TransactionRow constructor.
public abstract class ConstructorMarker {
}
