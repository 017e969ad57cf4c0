/*
 * Keeps ad cache data under the app's internal files directory, in video, model and vast
 * subfolders that are created on first use. AdCacheModel objects are stored one per .model file by
 * Java serialization. They are read back to count cached models, deleting invalid ones and their
 * video files, and to pick the model with the lowest frequency. VAST text is saved to and read
 * from UTF-8 files named by the current time. I/O errors are logged or printed, never thrown, so
 * callers see nothing, null or an empty string instead.
 */
package com.pridefen.ads.utils;

import android.text.TextUtils;

import com.pridefen.ads.vo.AdCacheModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

public class FileManager {
    /**
     * Every path below is built from this directory, so ContextHolder must already hold the
     * application context before any method here is called.
     */
    public static String getSDPath() {
        return ContextHolder.getGlobalAppContext().getFilesDir().getAbsolutePath();
    }

    /**
     * The returned path ends in a slash, so callers append a file name directly; it is empty only
     * when the base path is empty.
     */
    public static String getAdVideoPath() {
        String sdPath = getSDPath();
        if (TextUtils.isEmpty(sdPath)) {
            return "";
        }
        String videoPath = sdPath + "/video/";
        File destDir = new File(videoPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return videoPath;
    }

    public static String getModelPath() {
        String sdPath = getSDPath();
        if (TextUtils.isEmpty(sdPath)) {
            return "";
        }
        String modelPath = sdPath + "/model/";
        File destDir = new File(modelPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return modelPath;
    }

    /**
     * Holds the files written by saveVastCache; getVastCache takes a full path into it.
     */
    public static String getVastPath() {
        String sdPath = getSDPath();
        if (TextUtils.isEmpty(sdPath)) {
            return "";
        }
        String vastPath = sdPath + "/vast/";
        File destDir = new File(vastPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return vastPath;
    }

    /**
     * A bean with no path gets a new file, and its path is stored on the bean before writing, so
     * the saved object carries its own location. A bean with a path replaces the file at that
     * path.
     */
    public static void putBean(AdCacheModel bean) {
        if (bean == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        File file;
        if (TextUtils.isEmpty(bean.modelFilePath)) {
            // The model path already ends in a slash, so this gives, for a clock value of 1000,
            // ".../files/model//1000.model", which File accepts. Two new beans saved in the same
            // millisecond get the same name, and the later one replaces the earlier.
            bean.modelFilePath = getModelPath() + "/" + System.currentTimeMillis() + ".model";
            file = new File(bean.modelFilePath);
        } else {
            file = new File(bean.modelFilePath);
            file.delete();
        }
        try {
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(bean); // 写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed first so its buffered data reaches the file; the second
            // close of the file stream then has no effect.
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Orders models by ascending frequency, so a PriorityQueue built with it has the lowest
     * frequency at its head.
     */
    private final static Comparator<AdCacheModel> frequencyComparator = new Comparator<AdCacheModel>() {
        public int compare(AdCacheModel c1, AdCacheModel c2) {
            if (c1.frequency < c2.frequency) {
                return -1;
            } else if (c1.frequency > c2.frequency) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Counts the readable, valid models in the directory and deletes each invalid model file and
     * its cached video. It returns 0 if the argument is not a directory or cannot be listed. For
     * example, with three files, one invalid and one unreadable, it returns 1.
     */
    public static int checkDirFileSize(File modelsFile) {
        if (!modelsFile.isDirectory()) {
            return 0;
        }
        File[] files = modelsFile.listFiles();
        if (files == null) {
            return 0;
        }
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        Iterator<File> fileIterator = fileList.iterator();

        while (fileIterator.hasNext()) {
            File next = fileIterator.next();
            AdCacheModel adCacheModel = readModel(next);
            if (adCacheModel != null) {
                if (!adCacheModel.isValid()) {
                    YeLog.e("FileManager", "model invalid need delete");
                    next.delete();
                    File videoFile = new File(adCacheModel.videoCachePath);
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    // Removing through the iterator keeps the list consistent while it is being
                    // walked; the list size becomes the result.
                    fileIterator.remove();
                }
            } else {
                YeLog.e("FileManager", "model is null need delete");
                // An unreadable file is only left out of the count; the file itself is not
                // deleted.
                fileIterator.remove();
            }
        }
        YeLog.e("FileSystem", "getVideoCacheSize: " + fileList.size());
        return fileList.size();
    }

    /**
     * Calling this also prunes invalid models, as a side effect of checkDirFileSize.
     */
    public static int getVideoCacheSize() {
        String modelPath = FileManager.getModelPath();
        return checkDirFileSize(new File(modelPath));
    }

    /**
     * Returns null for a missing file or any open, read or class-lookup error, so callers treat
     * corrupt and absent models the same way.
     */
    private static AdCacheModel readModel(File modelFile) {
        if (!modelFile.exists()) {
            return null;
        }

        AdCacheModel model = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(modelFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            model = (AdCacheModel) objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Returns null when the directory cannot be listed or is empty; model validity is not checked
     * here.
     */
    public static AdCacheModel getModelBean() {
        String modelPath = getModelPath();
        File file = new File(modelPath);
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        if (files.length == 0) {
            return null;
        }
        if (files.length == 1) {
            // With one file, it is returned without building a queue; this is still null if that
            // file cannot be read.
            return readModel(files[0]);
        }
        // The initial capacity of 3 is only a size hint, and the queue grows as needed. For
        // frequencies 2, 0 and 5, peek returns the model with 0; if no file can be read, peek
        // returns null.
        Queue<AdCacheModel> priorityQueue = new PriorityQueue<>(3, frequencyComparator);
        for (File f : files) {
            AdCacheModel cacheModel = readModel(f);
            if (cacheModel != null) {
                priorityQueue.add(cacheModel);
            }
        }
        return priorityQueue.peek();
    }

    public static void saveVastCache(String vastString) {
        String vastPath = getVastPath();
        String timeString = System.currentTimeMillis() + "";
        // The name comes from the current millisecond; the path is not returned, so callers find
        // the file by listing the folder.
        String dest = vastPath + timeString + ".vast";
        try {
            File file = new File(dest);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Closing the writer at the end of this block also flushes any characters it still
            // buffers into the file.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8")) {
                outputStreamWriter.write(vastString);
                fileOutputStream.flush();
                outputStreamWriter.flush();
            }
        } catch (FileNotFoundException e) {
            YeLog.e("FileSystem", String.valueOf(e));
        } catch (IOException e) {
            YeLog.e("FileSystem", String.valueOf(e));
        }
    }

    /**
     * Returns an empty string for a missing file. On a read error it returns whatever was decoded
     * before the failure.
     */
    public static String getVastCache(String path) {
        File vastFile = new File(path);
        if (!vastFile.exists()) {
            return "";
        }
        StringBuilder vast = new StringBuilder();
        try (FileInputStream fileInputStream = new FileInputStream(vastFile);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8")) {
            int read;
            // Reads one UTF-8 decoded char at a time until the reader reports end of stream with
            // -1.
            while ((read = inputStreamReader.read()) != -1) {
                vast.append((char) read);
            }
        } catch (FileNotFoundException e) {
            YeLog.e("FileSystem", String.valueOf(e));
        } catch (IOException e) {
            YeLog.e("FileSystem", String.valueOf(e));
        }

        return vast.toString();
    }
}
