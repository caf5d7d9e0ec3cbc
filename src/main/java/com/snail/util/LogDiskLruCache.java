package com.snail.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A log cache kept in a single file on a filesystem. Each log is stored as
 * one line; when the number of logs reaches {@code logSize} the older half
 * is dropped and the file is rewritten.
 */
public final class LogDiskLruCache implements Closeable {
    
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    /** Temp File */
    private final File sdklogFileTmp;
    static final String SDKLOG_FILE_TMP = "sdklogfile.tmp";
    
    /** Cache name*/
    static final String SDKLOG_FILE = "sdklogfile.log";
    private final File directory;
    private final File sdklogFile;
    
    private Writer sdklogWriter;
    
    private List<String> logs = new ArrayList<String>();
    
    /**
     * Shared single instance. close() clears it, so the next open builds a new one.
     */
    public static LogDiskLruCache instance;
    /**
     * Threshold for trimming. Reaching it drops the older half of the logs and rewrites the file.
     */
    public static int logSize = 1000;
    
    
    // no one can new this class. 
    private LogDiskLruCache(File directory) {
        this.directory = directory;
        sdklogFile = new File(directory, SDKLOG_FILE);
        sdklogFileTmp = new File(directory, SDKLOG_FILE_TMP);
    }

    /**
     * Opens the cache in {@code directory}, creating a cache if none exists
     * there.
     *
     * @param directory a writable directory
     * @throws IOException if reading or writing the cache directory fails
     */
    public static LogDiskLruCache open(File directory) throws IOException {
        // If an instance is already open, it is returned and the directory argument is ignored.
        if(instance == null){
            
            instance = new  LogDiskLruCache(directory);
            // if open sdklogfile.log successful, it's ok that go to rewrite 
            if (instance.sdklogFile.exists()) {
                try {
                    
                    instance.readJournal(); //read file data to list.    
                    // continue to append data to the end of the file.
                    if (instance.sdklogWriter == null) {
                        instance.sdklogWriter = new BufferedWriter(new FileWriter(instance.sdklogFile, true), IO_BUFFER_SIZE);  
                    }
                    return instance;

                } catch (IOException e) {
                    // something goes wrong, delete it and go ahead to rewrite.
                    instance.delete();
                }
            }
            // if lack of log file or something goes wrong with sdklogfile.log, rebuild that file.
            directory.mkdirs();
            // A fresh instance discards any lines collected by the failed read, so the rebuilt
            // file starts empty.
            instance = new  LogDiskLruCache(directory);
            instance.rebuildJournal();
        }
        
        
        return instance;
    }
    
    /**
     * Closes this cache and deletes all of its stored values. This will delete
     * all files in the cache directory including files that weren't created by
     * the cache.
     */
    public void delete() throws IOException {
        close();
        deleteContents(directory);
    }

    /**
     * Deletes the contents of {@code dir}. Throws an IOException if any file
     * could not be deleted, or if {@code dir} is not a readable directory.
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    private void rebuildJournal() throws IOException {
        synchronized (this) {
            if (sdklogWriter != null) {
                sdklogWriter.close();
            }
            // Writes to the temp file and then renames it over the log, so the log is replaced as
            // a whole. The writer then appends to the new file.
            Writer writer = new BufferedWriter( new FileWriter(sdklogFileTmp), IO_BUFFER_SIZE);
            if(logs!= null && logs.size()>0){
                for(String log : logs){
                    writer.write(log + '\n');
                }
            }
            writer.close();
            if (!sdklogFileTmp.renameTo(sdklogFile)) {
                // Some platforms cannot rename over an existing file.
                sdklogFile.delete();
                if (!sdklogFileTmp.renameTo(sdklogFile)) {
                    throw new IOException("failed to rename " + sdklogFileTmp + " to " + sdklogFile);
                }
            }
            sdklogWriter = new BufferedWriter( new FileWriter(sdklogFile, true), IO_BUFFER_SIZE);
        }
        
    }
    
    private void readJournal() throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(sdklogFile),
                IO_BUFFER_SIZE);
        try {
            for (;;) {
                // End of file is detected by EOFException. A last line with no trailing newline is
                // dropped.
                String log = readLine(in);
                logs.add(log);
            }
        } catch (EOFException endOfJournal) {
            // end of file, never mind.
        }catch(Exception e){
            // Any other read error rewrites the file from the lines read so far.
            rebuildJournal();
        } finally {
            closeQuietly(in);
        }
    }
    
    public void addOneLog(String log) throws IOException {
        // 日志条数达到logSize时清理一半并重写文件
        if(sdklogWriter != null){
            try{
                logs.add(log);
                int logcount = logs.size();
                // With logSize 1000, the 1000th add removes the 500 oldest and rewrites the file
                // with 500 lines. A count of 1001 would remove 500 and keep 501.
                if(logcount >= logSize){
                    for(int i=0; i< logcount / 2; i++ ){
                        logs.remove(0);
                    }
                    rebuildJournal();
                }else{
                    sdklogWriter.write(log + '\n');
                    sdklogWriter.flush();
                }
            }catch(Exception e){
                e.printStackTrace();
                rebuildJournal();
            }
        }
    }
    
    /**
     * Decodes the line with the platform default charset, as the log file is written. A trailing "\r" is
     * stripped, and an empty line yields "".
     */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream(80);
        for (;;) {
            int c = in.read();
            if (c == -1) {
                throw new EOFException();
            } else if (c == '\n') {
                break;
            }

            result.write(c);
        }
        String line = result.toString();
        int length = line.length();
        if (length > 0 && line.charAt(length - 1) == '\r') {
            line = line.substring(0, length - 1);
        }
        return line;
    }
    
    
    /**
     * Closes {@code closeable}, ignoring any checked exceptions. Does nothing
     * if {@code closeable} is null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            // Runtime exceptions still propagate; only checked exceptions from close are ignored.
            throw rethrown;
        } catch (Exception ignored) {
        }
    }
    /**
     * Closes this cache. Stored values will remain on the filesystem.
     */
    @Override
    public void close() throws IOException {
        // Closing twice is a no-op, and open() can run again afterwards because instance is reset.
        if (sdklogWriter == null) {
          return; // Already closed.
        }
        sdklogWriter.close();
        sdklogWriter = null;
        instance = null;
    }
}
