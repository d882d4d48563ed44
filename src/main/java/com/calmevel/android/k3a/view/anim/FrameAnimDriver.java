/*
 * Plays a frame-by-frame animation on a View from an XML resource whose item elements give a
 * drawable and a duration. loadAnimFromXML records the settings and starts a thread that parses
 * the resource into MyFrame objects holding encoded bytes. When parsing finishes, a second thread
 * decodes each frame and the one after it, then posts its index to the handler, which puts the
 * bitmap on the view and recycles the frame before it. nextFrame moves currentIndex forward and
 * may jump back into the repeat range. Both threads and the handler share the frame list,
 * currentIndex and the paused/stopped/repeating flags. setRepeatStart and setRepeatEnd act only
 * once the parse thread has created the frame list.
 */
package com.calmevel.android.k3a.view.anim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.google.android.gms.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class FrameAnimDriver {
    private String tag = "FrameAnimDriver";
    /**
     * Null before loading and after clean; the parse thread creates it before filling it, so its
     * size grows while parsing runs.
     */
    private ArrayList<MyFrame> frames;
    /**
     * Index of the frame the playback thread shows on its next pass; nextFrame and setCurIndex
     * change it.
     */
    private int currentIndex = 0;
    /**
     * Counts how many times playback has reached repeatEnd while repeating; nextFrame compares it
     * with repeatCount.
     */
    private int repeatCounter = 0;
    private View view;
    private int imageType = ImageType.Src;
    private FrameAnimListener listener;
    /**
     * The frame most recently put on the view; completion clears its drawable so clean does not
     * recycle the bitmap still on screen.
     */
    private MyFrame shownFrame;
    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that built the driver. Codes: 18 show frame, 19 loaded, 20 load failed, 21 started,
     * 22 completed, 23 repeated.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @RequiresApi(api = 16)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18://图片切换--播放图片，与pause和start结合控制播放
                    try {
                        // The index comes from the message, not currentIndex, because the playback
                        // thread has usually moved on by the time this runs.
                        int index = msg.arg1;
                        MyFrame frame = getFrame(index);
                        if (frame != null) {
                            if (frame.drawable != null) {
                                Bitmap bitmap = frame.drawable.getBitmap();
                                // A bitmap recycled in the meantime cannot be drawn, so that frame
                                // is skipped and nothing is released.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // With Src on a view that is not an ImageView nothing is
                                    // drawn, yet the frame still counts as shown and its
                                    // predecessor is released.
                                    if (imageType == ImageType.Src && view instanceof ImageView) {
                                        ((ImageView) view).setImageBitmap(bitmap);
                                    } else if (imageType == ImageType.Background) {
                                        view.setBackground(frame.drawable);
                                    }
                                    shownFrame = frame;
                                    MyFrame previous = previousFrame(index);
                                    // A one-frame loop has the shown frame as its previous one.
                                    if (previous != frame) {
                                        releaseFrame(previous);
                                    }
                                }
                            }
                        } else {
                            // An index with no frame still releases the frame before it.
                            releaseFrame(previousFrame(index));
                        }
                    } catch (Exception e) {
                        // Any failure while drawing is only logged, so later messages are still
                        // handled.
                        Timber.e("handleMessage方法中-------->：e为：" + e);
                    }
                    break;
                case 21://开始播放
                    if (listener != null) {
                        listener.onStart();
                    }
                    break;
                case 22://播放完成
                    if (listener != null) {
                        listener.onComplete();
                        if (shownFrame != null) {
                            shownFrame.drawable = null;
                        }
                        // clean runs only when a listener is set; it also drops the handler and
                        // listener.
                        clean();
                    }
                    break;
                case 19://加载完成
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    break;
                case 20://加载失败
                    if (listener != null) {
                        listener.onLoadFail();
                    }
                    break;
                case 23://播放重复
                    if (listener != null) {
                        listener.onRepeat();
                    }
                    break;
            }
        }
    };
    private boolean paused = false;
    private boolean stopped = false;
    private boolean repeating = false;
    private int repeatCount = 0;
    private int repeatEnd = -1;
    private int repeatStart = 0;

    /**
     * 开始播放；开启播放线程，<b>在此线程中去加载资源去播放</b>
     */
    private void startPlayback() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends through stopped, set by stop() or by running out of frames, after
                // which message 22 reports completion, or when the frames are gone.
                while (!stopped) {
                    if (!paused) {
                        // Taken before decoding so the time spent decoding is subtracted from the
                        // frame's duration.
                        long start = System.currentTimeMillis();
                        MyFrame frame = getFrame(currentIndex);
                        if (frame != null) {
                            // Frames released earlier have a null drawable and are decoded again
                            // here from their kept bytes.
                            if (frame.drawable == null) {
                                frame.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
                                frame.loaded = true;
                            }
                            Message messageStart = Message.obtain();
                            messageStart.what = 18;
                            messageStart.arg1 = currentIndex;
                            handler.sendMessage(messageStart);

                            String log = "当前帧----" + currentIndex;

                            // This call also moves currentIndex to the returned frame, so the next
                            // pass shows it.
                            MyFrame nextFrame = nextFrame(currentIndex);
                            if (nextFrame != null) {
                                if (nextFrame.drawable == null) {
                                    nextFrame.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(nextFrame.data, 0, nextFrame.data.length));
                                    nextFrame.loaded = true;
                                }
                                long costTime = System.currentTimeMillis() - start;
                                log += "---预加载" + currentIndex + "帧耗时--" + costTime;
                                // Example: duration 100 ms and 30 ms of decoding gives a 70 ms
                                // sleep; 120 ms of decoding gives -20, so the next frame follows
                                // at once.
                                long sleep = frame.duration - costTime;
                                log += "---需要延时" + sleep;
                                if (sleep > 0) {
                                    SystemClock.sleep(sleep);
                                }
                            } else {
                                // The last frame still stays up for its full duration before the
                                // loop ends and completion is reported.
                                stopped = true;
                                SystemClock.sleep(frame.duration);
                            }
                        } else {
                            // Leaving here keeps stopped false, so no completion message is sent.
                            break;
                        }
                    } else {
                        // While paused the loop polls every 200 ms; a stop during a pause still
                        // ends it and reports completion.
                        SystemClock.sleep(200);
                    }
                }
                if (stopped) {
                    handler.sendEmptyMessage(22);
                }
            }
        }).start();
    }

    private MyFrame getFrame(int index) {
        if (frames == null || frames.isEmpty() || index >= frames.size() || index < 0) {
            return null;
        }
        return frames.get(index);
    }

    /**
     * 获取下一帧并更新当前位置；到达重复结尾时按重复设置跳回重复开始
     */
    private MyFrame nextFrame(int index) {
        if (frames == null || frames.isEmpty()) {
            return null;
        } else if (index == repeatEnd) {//结尾
            if (repeating) {//在重复播放范围里---从重复开始背景开始播放
                repeatCounter++;
                // Example: repeatStart 1, repeatEnd 3, repeatCount 2 plays 0,1,2,3, then 1,2,3
                // twice; the third arrival gives counter 3 > 2 and returns null. A count of -1
                // wraps forever.
                if ((repeatCounter <= repeatCount || repeatCount == -1)) {//未到达播放轮后--从重复的开始继续播放
                    currentIndex = repeatStart;
                    MyFrame frame = frames.get(currentIndex);
                    handler.sendEmptyMessage(23);
                    return frame;
                } else {//到达播放完结尾--结束播放
                    return null;
                }
            } else {//不重复播放--继续下一帧
                // Without repeating, passing the last index returns null, which ends playback.
                if (++index >= frames.size()) {
                    return null;
                } else {
                    currentIndex = index;
                    return frames.get(index);
                }
            }
        } else {//中间 --从当前预加载
            index++;
            if (index >= frames.size()) {
                return null;
            } else {
                currentIndex = index;
                return frames.get(index);
            }
        }
    }

    /**
     * 获取指定位置的上一帧，用于释放其资源
     */
    private MyFrame previousFrame(int index) {
        if (frames == null || frames.isEmpty()) {
            return null;
        } else {
            // Result goes to releaseFrame, so it names the frame whose bitmap can be freed once
            // index is shown.
            if (index != 0) {//非第一帧
                return frames.get(index - 1);
            } else {//第一帧在重复范内
                // At index 0 in repeating mode, the frame at repeatEnd, or the last frame if
                // repeatEnd is -1, is treated as the one shown before it.
                if (repeating) {
                    if (repeatEnd != -1) {//定义了重复播放结束--将末尾标记的帧作为释放帧
                        return frames.get(repeatEnd);
                    } else {//没有定义重复播放结束--将资源清单里面的最后一帧置为可释放
                        return frames.get(frames.size() - 1);
                    }
                } else {//帧：第一
                    return null;
                }
            }
        }
    }

    public void setCurIndex(int index) {
        // An index outside the list is ignored; a valid one takes effect on the playback thread's
        // next pass.
        if (frames != null && !frames.isEmpty() && (index < frames.size() && index >= 0)) {
            currentIndex = index;
        }
    }

    private void parseFrames(int resId, Context context, OnDrawableLoadedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                frames = new ArrayList<>();
                XmlResourceParser parser = context.getResources().getXml(resId);
                try {
                    // 解析到文档末尾，一直解析下去
                    for (int eventType = parser.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = parser.next()) {
                        String tag = "";
                        switch (eventType) {
                            case XmlResourceParser.START_DOCUMENT:// 开始解析文档
                                break;
                            case XmlResourceParser.START_TAG:
                                tag = parser.getName();
                                if (tag.equals("item")) {// 开始解析一帧
                                    byte[] data = null;
                                    // Used when the item has no duration attribute; durations are
                                    // milliseconds, as the playback thread sleeps on them.
                                    int duration = 1000;
                                    // 获取该帧的所有属性的个数
                                    int count = parser.getAttributeCount();
                                    for (int i = 0; i < count; i++) {
                                        // 获取属性名
                                        String attrName = parser.getAttributeName(i);
                                        // 根据不同的属性名获取对应的值
                                        if (attrName.equals("drawable")) {
                                            // 获取对应的值
                                            int res = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                                            // The attribute value, minus its first character, was
                                            // parsed as a decimal resource id; the raw file's
                                            // encoded bytes are kept and decoded only at playback.
                                            InputStream in = context.getResources().openRawResource(res);
                                            try {
                                                data = IOUtils.toByteArray(in);
                                            } finally {
                                                in.close();
                                            }
                                        } else if (attrName.equals("duration")) {
                                            duration = parser.getAttributeIntValue(i, 1000);
                                        }
                                    }
                                    // 属性获取完后，再创建帧对象
                                    MyFrame frame = new MyFrame();
                                    frame.data = data;
                                    frame.duration = duration;
                                    frames.add(frame);
                                }
                                break;
                        }
                    }
                } catch (IOException e) {
                    // On a parse or read error the frames gathered so far are kept and still
                    // passed to the listener.
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    parser.close();
                }
                // The callback runs on this parse thread, so playback is started from here too.
                listener.onDrawableLoaded(frames);
            }
        }).start();
    }

    private void startLoad(int resId, Context context, OnDrawableLoadedListener listener) {
        parseFrames(resId, context, listener);
    }

    private void releaseFrame(MyFrame frame) {
        // While repeating, the encoded bytes are kept so the frame can be decoded again on the
        // next pass.
        recycleFrame(frame, false);
    }

    /**
     * With withByte true the bytes go as well, which makes the frame unusable for later playback.
     */
    private void recycleFrame(MyFrame frame, boolean withByte) {
        if (frame != null) {
            if (frame.drawable != null) {
                frame.drawable.getBitmap().recycle();
            }
            frame.drawable = null;
            frame.loaded = false;
            if (!repeating || withByte) {
                frame.data = null;
            }
        }
    }

    /**
     * Releases every frame with its bytes and resets the repeat settings; paused is left as it
     * was.
     */
    public synchronized void clean() {
        if (frames != null) {
            for (MyFrame frame : frames) {
                recycleFrame(frame, true);
            }
            frames = null;
        }
        stopped = false;
        repeating = false;
        currentIndex = 0;
        repeatCount = 0;
        repeatStart = 0;
        repeatEnd = -1;
        // Once this is null the instance has no handler to post to, so messages such as 23 or 18
        // cannot be sent afterwards.
        handler = null;
        listener = null;
        System.gc();
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * -1 means repeat without end; 0 is turned into 1 by setRepeatEnd.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Throws until the parse thread has created the list; repeating is switched on even when the
     * index is out of range and left unchanged.
     */
    public void setRepeatStart(int repeatStart) {
        if (frames == null) {
            throw new RuntimeException("未发现动画清单");
        } else {
            repeating = true;
            if (repeatStart >= 0 && repeatStart < frames.size()) {
                this.repeatStart = repeatStart;
            }
        }
    }

    /**
     * Call after setRepeatStart, since it is clamped to it. Example with 10 frames and repeatStart
     * 3: 1 becomes 3, 15 becomes 9, 5 stays 5. Nothing happens before the list exists.
     */
    public void setRepeatEnd(int repeatEnd) {
        if (frames != null) {
            if (repeatEnd < repeatStart) {
                this.repeatEnd = repeatStart;
            }
            if (repeatEnd >= frames.size()) {
                this.repeatEnd = frames.size() - 1;
            } else if (repeatEnd >= repeatStart) {
                this.repeatEnd = repeatEnd;
            }
            //未设置重复就按照1轮算
            if (this.repeatCount == 0) {
                this.repeatCount = 1;
            }
        }
    }

    /**
     * 在后台线程加载动画资源清单，加载完成后开始播放
     */
    public void loadAnimFromXML(int resId, View imageHolder, boolean repeating, int type, FrameAnimListener listener) {
        this.repeating = repeating;
        if (repeating) {
            // Endless looping unless setRepeatCount is called later.
            this.repeatCount = -1;
        }
        this.view = imageHolder;
        this.imageType = type;
        this.listener = listener;
        startLoad(resId, imageHolder.getContext(), new OnDrawableLoadedListener() {
            @Override
            public void onDrawableLoaded(List<MyFrame> frames) {
                if (frames != null && frames.size() > 0) {
                    // Without a set end, the repeat range ends at the last frame.
                    if (repeatEnd == -1) {
                        repeatEnd = frames.size() - 1;
                    }
                    handler.sendEmptyMessage(19);
                    // The first frame is decoded before start is reported, so the playback thread
                    // finds it ready.
                    MyFrame frame = getFrame(currentIndex);
                    if (frame != null) {
                        if (frame.drawable == null) {
                            frame.drawable = new BitmapDrawable(imageHolder.getContext().getResources(), BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
                            frame.loaded = true;
                        }
                    }
                    handler.sendEmptyMessage(21);
                    startPlayback();
                } else {
                    handler.sendEmptyMessage(20);
                }
            }
        });
    }

    /**
     * Takes effect once the current frame's sleep is over; start clears it.
     */
    public void pause() {
        paused = true;
    }

    public void start() {
        paused = false;
    }

    /**
     * The playback loop ends at its next check and then posts completion.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Callbacks arrive on the handler's thread, posted from the loading and playback threads.
     */
    public interface FrameAnimListener {
        void onLoadFail();

        void onLoaded();

        void onStart();

        void onRepeat();

        void onComplete();
    }

    /**
     * Src sets the bitmap on an ImageView; Background sets the drawable as the view's background.
     */
    public interface ImageType {
        int Src = 0;
        int Background = 1;
    }

    public interface OnDrawableLoadedListener {
        /**
         * 帧资源加载完成回调
         */
        void onDrawableLoaded(List<MyFrame> frames);
    }

    public class MyFrame {
        BitmapDrawable drawable;
        /**
         * Encoded image bytes read from the raw resource; decoding them rebuilds drawable after a
         * release.
         */
        byte[] data;
        int duration;
        /**
         * Set when drawable is decoded and cleared on release.
         */
        boolean loaded = false;
    }
}
