/*
 * Lets a value encoder write exactly one value per field. setField selects the field and the
 * ignoreDefault flag and clears valueAdded. A single add call then passes field, value and flag to
 * protoEncoder. Any further add before the next setField throws EncodingException. Field and flag
 * are shared mutable state, so one instance serves one field at a time and must be re-armed with
 * setField between values.
 */
package encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * A ValueEncoderContext that forwards a single value of the current field to the proto encoder.
 */
public class ProtoValueEncoderContext implements ValueEncoderContext {

  public final com.google.firebase.encoders.proto.a_2 protoEncoder;
  /**
   * Null until setField first runs, so an add before that passes a null field along.
   */
  public FieldDescriptor field;
  /**
   * Set by checkNotEncoded on the first add and cleared only in setField.
   */
  public boolean valueAdded = false;
  public boolean ignoreDefault = false;

  public ProtoValueEncoderContext(com.google.firebase.encoders.proto.a_2 protoEncoder) {
    this.protoEncoder = protoEncoder;
  }

  /**
   * Runs at the start of every add and sets the flag before the forwarding call, so even if that
   * call throws, another add fails until setField resets it.
   */
  public final void checkNotEncoded() {
    if (valueAdded) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    valueAdded = true;
  }

  @Override
  public ValueEncoderContext add(String value) throws IOException {
    checkNotEncoded();
    protoEncoder.d(field, value, ignoreDefault);
    return this;
  }

  /**
   * Prepares this ValueEncoderContext for writing a new value of the given field.
   */
  public void setField(FieldDescriptor field, boolean ignoreDefault) {
    // Clearing the flag here is what lets the same instance accept one value for each new field.
    this.valueAdded = false;
    this.field = field;
    this.ignoreDefault = ignoreDefault;
  }

  @Override
  public ValueEncoderContext add(float value) throws IOException {
    checkNotEncoded();
    protoEncoder.c(field, value, ignoreDefault);
    return this;
  }

  @Override
  public ValueEncoderContext add(double value) throws IOException {
    checkNotEncoded();
    protoEncoder.b(field, value, ignoreDefault);
    return this;
  }

  @Override
  public ValueEncoderContext add(int value) throws IOException {
    checkNotEncoded();
    protoEncoder.f(field, value, ignoreDefault);
    return this;
  }

  @Override
  public ValueEncoderContext add(long value) throws IOException {
    checkNotEncoded();
    protoEncoder.h(field, value, ignoreDefault);
    return this;
  }

  @Override
  public ValueEncoderContext add(boolean value) throws IOException {
    checkNotEncoded();
    protoEncoder.j(field, value, ignoreDefault);
    return this;
  }

  @Override
  public ValueEncoderContext add(byte[] value) throws IOException {
    checkNotEncoded();
    protoEncoder.d(field, value, ignoreDefault);
    return this;
  }
}
