/*
 * Stand-in for SQLCipher's exception type (the SQLCipher library ships native code as an AAR that
 * the build cannot use); the app only catches it.
 */
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
	public SQLiteException(String message) {
		super(message);
	}
}
