/*
 * Exports flight task records to CSV files and lists those files page by page. Both listFiles and
 * writeCsvFile pick the storage folder through the same fallback chain: a Kitcsvs folder on the
 * external storage root, then the app's own external files folder of that name, then the internal
 * files folder. When the chain lands on the same folder both times, the list shows what writes
 * produced. writeCsvFile appends a header row and one row per TaskInfo in GBK encoding. listFiles
 * turns folder entries into CsvData records of name, size and path.
 */
package com.calmevel.android.k3a.utils;

import android.content.Context;
import android.os.Environment;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.CsvData;
import com.calmevel.android.k3a.http.modle.entity.TaskInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CsvUtils {

    //建文件夹，存放保存过的CSV
    public static final String sampleDir="Kitcsvs";

    /**
     * Takes seconds, not milliseconds, and multiplies by 1000 before formatting; the 14-character
     * result has no separators, so it can be used directly as a file name.
     */
    private static  String formatFileTime(long time)
    {
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatDate.format(new Date(time*1000));
    }

    /**
     * Returns true when the path already exists or mkdirs created it; false tells callers to
     * switch to the fallback folders.
     */
    private static boolean ensureDirectory(String path)
    {
        File geojsonfile = new File(path);
        if(!geojsonfile.exists()){
            return geojsonfile.mkdirs();
        }
        return true;

    }

    /**
     * Pages are 1-based with 15 entries each: page 1 covers indices 0 to 14, and page 3 covers 30
     * to 44. Entries come in File.listFiles order, which Java does not guarantee to be sorted, and
     * every entry in the folder is listed, not only .csv files.
     */
    public static List<CsvData> listFiles(int pageNum, Context context) {

        String rootPath = Environment.getExternalStorageDirectory().toString() + File.separator + sampleDir;

        if (!ensureDirectory(rootPath))
        {
            File files = context.getExternalFilesDir(sampleDir);
            if (files != null)
            {
                rootPath = files.getAbsolutePath() ;
            } else {
                files = context.getFilesDir() ;
                rootPath = files.getAbsolutePath();
            }
        }

        File file = new File(rootPath);

        List<CsvData> csvDataList = new ArrayList<>();
        if (file.exists()) {
            File[] files = file.listFiles();
            // Example with 32 files: page 3 gives minIndex 30 and maxIndex 45, clamped to 32, so
            // two records are returned; page 4 gives minIndex 45, past the end, and an empty list.
            int minIndex = (pageNum-1)*15;
            int maxIndex = pageNum*15;
            // When minIndex equals the length, this check passes but the loop below runs zero
            // times, so that page is also empty.
            if(minIndex>files.length){
                return csvDataList;
            }
            else{
                if(maxIndex > files.length){
                    maxIndex = files.length;
                }

                for(int j=minIndex;j<maxIndex;j++){
                    File csvFile = files[j];
                    CsvData csvData = new CsvData();
                    csvData.setName(csvFile.getName());
                    csvData.setSize(csvFile.length());
                    csvData.setPath(csvFile.getPath());
                    csvDataList.add(csvData);
                }
            }
        }
        return csvDataList;
    }

    /**
     * When filename passes StringUtil.isNotTrimBlank it is used with .csv appended; otherwise the
     * name is the current time in formatFileTime form.
     */
    public static void writeCsvFile(List<TaskInfo> taskInfos,Context context, String filename){
        String rootPath = Environment.getExternalStorageDirectory().toString();

        String sampleDir = CsvUtils.sampleDir;
        rootPath = rootPath+File.separator+sampleDir;
        if (!ensureDirectory(rootPath))
        {
            File files = context.getExternalFilesDir(sampleDir);
            if (files != null)
            {
                rootPath = files.getAbsolutePath() ;
            } else {
                files = context.getFilesDir() ;
                rootPath = files.getAbsolutePath();
            }
        }

        // Declared outside the try so the finally block can close it on every exit path.
        BufferedWriter bufferedWriter = null;
        try {
            File file;
            if(StringUtil.isNotTrimBlank(filename))
                 file = new File(rootPath+File.separator+filename+".csv"); // 创建文件对象
            else
                 file = new File(rootPath+File.separator+formatFileTime(System.currentTimeMillis()/1000)+".csv"); // 创建文件对象

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Opened in append mode, so writing to an existing file keeps its contents and adds
            // another header line after them.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), "GBK")); // 构建FileOutputStream对象,文件不存在will自动新建

            // Header labels come from string resources in the same nine-column order as each data
            // row written below.
            String user = BaseApp.getResString(R.string.user);
            String startTime = BaseApp.getResString(R.string.start_time);
            String flightTime = BaseApp.getResString(R.string.flight_time2);
            String area = BaseApp.getResString(R.string.spray_area);
            String dosage = BaseApp.getResString(R.string.mu_dosage);
            String pe = BaseApp.getResString(R.string.spray_dose);
            String fcid = BaseApp.getResString(R.string.droneid_2);
            String distance = BaseApp.getResString(R.string.spray_space);
            String workType = BaseApp.getResString(R.string.crop_type);
            bufferedWriter.write(user+","+
                   startTime+","+
                   flightTime+","+
                    area+","+
                    dosage+","+
                    pe+","+
                    fcid+","+
                    distance+","+
                    workType);//写入新数据
            bufferedWriter.newLine();

            for(int i=0; i<taskInfos.size();i++){
                TaskInfo taskInfo = taskInfos.get(i);
                String account = taskInfo.getAccount();
                // starttime is in seconds and is widened to long before multiplying, so the
                // millisecond value cannot overflow int.
                String startTime1 = TimeUtil.formatDataTime(taskInfo.getStarttime() * 1000L);
                int longtime = taskInfo.getLongtime();
                // Duration in seconds split into zero-padded parts: 3725 gives hour 1, minute
                // (3725-3600)/60 = 2 and second 3725 % 60 = 5, written as 01:02:05. Hours are not
                // wrapped, so 90000 seconds shows as 25:00:00.
                int hour = longtime/3600;
                int minute = (longtime - hour*3600)/60;
                int second = longtime%60;
                DecimalFormat decimalFormat = new DecimalFormat("00");
                String flightTime1 = decimalFormat.format(hour)+ ":" + decimalFormat.format(minute) + ":" + decimalFormat.format(second);
                int area1 = taskInfo.getArea();
                // Dosage and spacing are stored in tenths and divided by 10, so 25 is written as
                // 2.5.
                float dosage1 = taskInfo.getLpremu()/10.0f;
                String pe1 = taskInfo.getFormatDose();
                String fcid1 = taskInfo.getFcid();
                float distance1 = taskInfo.getDistance()/10.0f;
                String workType1 = taskInfo.getWorktype();
                // Known crop names stored in Chinese are replaced with the localized resource
                // string, and any other value passes through unchanged; equals is called on
                // workType1, so it must not be null.
                if(workType1.equals("其他"))
                    workType1 = context.getString(R.string.other);
                else if(workType1.equals("水稻"))
                    workType1 = context.getString(R.string.rice);
                else if(workType1.equals("小麦"))
                    workType1 = context.getString(R.string.wheat);
                else if(workType1.equals("棉花"))
                    workType1 = context.getString(R.string.cotton);
                else if(workType1.equals("甘蔗"))
                    workType1 = context.getString(R.string.sugar);
                else if(workType1.equals("果树"))
                    workType1 = context.getString(R.string.fruit);
                else if(workType1.equals("玉米"))
                    workType1 = context.getString(R.string.corn);
                else if(workType1.equals("茶叶"))
                    workType1 = context.getString(R.string.tea);
                else if(workType1.equals("油菜"))
                    workType1 = context.getString(R.string.rapeseed);

                // Area goes through CommonUtil.getAreaValueFormat with the context, while the
                // other fields use their default string form.
                bufferedWriter.write(account+","+
                        startTime1+","+
                        flightTime1+","+
                        CommonUtil.getAreaValueFormat(context,area1)+","+
                        dosage1+","+
                        pe1+","+
                        fcid1+","+
                        distance1+","+
                        workType1);//写入新数据
                bufferedWriter.newLine();
            }
            // Closing here flushes the buffer; the finally block closes again so early exits are
            // covered too, and IOExceptions are only printed, so callers get no failure signal.
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
