package io.norsalix;

/** Stand-in for the SDK's file log writer; NorsalixLog.LogToFile is off, so none is ever made. */
final class FileLogThread extends Thread {
}
