/*
 * Provides the shared base for SLF4J loggers identified by a name: it holds the name, returns it
 * from getName, and leaves every logging method abstract for subclasses. Each of the five levels,
 * trace through error, declares an enabled check, plain message, format-with-arguments and
 * Throwable overloads, each repeated with a leading Marker. Serialization writes the name field,
 * and readResolve swaps the deserialized object for the logger the factory returns for that name.
 */
package org.slf4j.helpers;

import java.io.ObjectStreamException;
import java.io.Serializable;

import org.slf4j.Marker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class NamedLoggerBase implements Logger, Serializable {

  /**
   * The identifier is fixed so serialized loggers keep a matching identifier across recompiles;
   * changing it makes streams written earlier fail to deserialize.
   */
  private static final long serialVersionUID = 7535258609338176893L;

  /**
   * The name of this logger
   */
  public String name;

  /**
   * Leaves name null, so a subclass must assign it, since both getName and readResolve read it.
   */
  public NamedLoggerBase() {}

  /**
   * Return the name of this {@link Logger} instance.
   *
   * @return name of this logger instance
   */
  @Override
  public String getName() {
    // Returns the field as it stands, which is null if no subclass set it.
    return name;
  }

  /**
   * Handle the final readResolve for this object
   *
   * @throws ObjectStreamException - Not ever actually thrown, but signature requires it
   */
  public Object readResolve() throws ObjectStreamException {
    // Java serialization calls this after restoring the name. Returning the factory's logger
    // replaces the deserialized copy with the instance the receiving side's logging setup hands
    // out for that name.
    return LoggerFactory.getLogger(getName());
  }

  // ////////////////// BEGIN METHOD DECLARATIONS ///////////////////////////

  public abstract boolean isTraceEnabled();

  @Override
  public abstract void trace(String msg);

  @Override
  public abstract void trace(String format, Object arg);

  /**
   * The separate one- and two-argument overloads let callers log without the array that the
   * varargs form below allocates on every call.
   */
  public abstract void trace(String format, Object arg1, Object arg2);

  public abstract void trace(String format, Object... argArray);

  /**
   * This overload takes a plain message rather than a format and passes the Throwable to the
   * implementation alongside it.
   */
  public abstract void trace(String msg, Throwable t);

  /**
   * Marker overloads mirror the plain ones with a leading Marker, which implementations may use to
   * decide whether and how a message is logged.
   */
  public abstract boolean isTraceEnabled(Marker marker);

  public abstract void trace(Marker marker, String msg);

  public abstract void trace(Marker marker, String format, Object arg);

  public abstract void trace(Marker marker, String format, Object arg1, Object arg2);

  public abstract void trace(Marker marker, String format, Object... argArray);

  public abstract void trace(Marker marker, String msg, Throwable t);

  public abstract boolean isDebugEnabled();

  @Override
  public abstract void debug(String msg);

  @Override
  public abstract void debug(String format, Object arg);

  @Override
  public abstract void debug(String format, Object arg1, Object arg2);

  public abstract void debug(String format, Object... arguments);

  @Override
  public abstract void debug(String msg, Throwable t);

  public abstract boolean isDebugEnabled(Marker marker);

  public abstract void debug(Marker marker, String msg);

  public abstract void debug(Marker marker, String format, Object arg);

  public abstract void debug(Marker marker, String format, Object arg1, Object arg2);

  public abstract void debug(Marker marker, String format, Object... arguments);

  public abstract void debug(Marker marker, String msg, Throwable t);

  public abstract boolean isInfoEnabled();

  public abstract void info(String msg);

  public abstract void info(String format, Object arg);

  public abstract void info(String format, Object arg1, Object arg2);

  public abstract void info(String format, Object... argArray);

  public abstract void info(String msg, Throwable t);

  public abstract boolean isInfoEnabled(Marker marker);

  public abstract void info(Marker marker, String msg);

  public abstract void info(Marker marker, String format, Object arg);

  public abstract void info(Marker marker, String format, Object arg1, Object arg2);

  public abstract void info(Marker marker, String format, Object... argArray);

  public abstract void info(Marker marker, String msg, Throwable t);

  public abstract boolean isWarnEnabled();

  @Override
  public abstract void warn(String msg);

  @Override
  public abstract void warn(String format, Object arg);

  @Override
  public abstract void warn(String format, Object arg1, Object arg2);

  public abstract void warn(String format, Object... argArray);

  @Override
  public abstract void warn(String msg, Throwable t);

  public abstract boolean isWarnEnabled(Marker marker);

  public abstract void warn(Marker marker, String msg);

  public abstract void warn(Marker marker, String format, Object arg);

  public abstract void warn(Marker marker, String format, Object arg1, Object arg2);

  public abstract void warn(Marker marker, String format, Object... argArray);

  public abstract void warn(Marker marker, String msg, Throwable t);

  public abstract boolean isErrorEnabled();

  @Override
  public abstract void error(String msg);

  @Override
  public abstract void error(String format, Object arg);

  @Override
  public abstract void error(String format, Object arg1, Object arg2);

  public abstract void error(String format, Object... argArray);

  @Override
  public abstract void error(String msg, Throwable t);

  public abstract boolean isErrorEnabled(Marker marker);

  public abstract void error(Marker marker, String msg);

  public abstract void error(Marker marker, String format, Object arg);

  public abstract void error(Marker marker, String format, Object arg1, Object arg2);

  public abstract void error(Marker marker, String format, Object... argArray);

  public abstract void error(Marker marker, String msg, Throwable t);
}
