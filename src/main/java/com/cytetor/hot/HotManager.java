/*
 * Runs a queue of HotItem downloads with at most threadMax (3) in flight, and reports percentage
 * progress and completion to a HotBackListener. Callers use the singleton in order: init,
 * setParent, addHotItem per key, then startDown. downFile takes items off the front of _hotItem
 * while slots are free. Each item calls downSuccess or downFail, which frees its slot and calls
 * downFile again.
 */
package com.cytetor.hot;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class HotManager {
    private final static String TAG = HotManager.class.getSimpleName();
    public interface HotBackListener{
        public void onSuccess(boolean hasFailFile);
        public void onProgress(String content);
    }

    private HotBackListener _listener;
    private Activity _content;
    private static HotManager sInstance;
    private String _urlP;
    private String _pathP;

    private int threadMax = 3;
    private boolean hasFailFile = false;
    public static HotManager getInstance()
    {
        if(sInstance == null)
        {
            synchronized (HotManager.class)
            {
                if(sInstance == null)
                {
                    sInstance = new HotManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Activity content, HotManager.HotBackListener listener)
    {
        _content = content;
        _listener = listener;
    }

    public void setParent(String _url, String _path)
    {
        _urlP = _url;
        _pathP = _path;
    }

    /**
     * Copies _urlP and _pathP at call time, so setParent must come first; for example, key
     * "res.zip" gives url _urlP+"res.zip" and ItemType 0.
     */
    public void addHotItem(String _key)
    {
        HotItem item = new HotItem();
        item.ItemType = _key.indexOf(".zip") != -1 ? 0:1;
        item.path = _pathP + _key;
        item.url = _urlP + _key;
        item.pathp = _pathP;
        item.target = this;
        _hotItem.add(item);
    }

    private ArrayList<HotItem> _hotItem = new ArrayList<HotItem>();
    public void startDown()
    {
        // Fixed denominator for progress: with 4 items and 1 done, onProgress gets " 25.0%".
        downMaxCount = _hotItem.size();
        Log.d(TAG,"Hot Item Size:" + _hotItem.size());
        // An empty queue skips progress and goes straight to onSuccess.
        if(_hotItem.size() > 0) {
            _listener.onProgress(String.format(" %.1f%%",downSuccessCount*100.0f/downMaxCount));
            downFile();
        }else{
            _listener.onSuccess(hasFailFile);
        }
    }

    private int threadCount = 0;
    private int downMaxCount = 0;
    private int downSuccessCount = 0;
    private void downFile()
    {

        while(threadCount < threadMax)
        {
            if(_hotItem.size() > 0)
            {
                HotItem _i = _hotItem.remove(0);
                threadCount++;
                _i.down(_content);
            }else {
                // Only a call made after the last in-flight item has ended sees threadCount 0
                // here, so that is when onSuccess is sent.
                if(threadCount == 0) {
                    _listener.onSuccess(hasFailFile);
                }
                break;
            }
        }
    }

    public void downSuccess()
    {
        threadCount--;
        downSuccessCount++;
        _listener.onProgress(String.format(" %.1f%%",downSuccessCount*100.0f/downMaxCount));
        downFile();
    }

    /**
     * Failures leave downSuccessCount unchanged, so progress does not advance; the flag is passed
     * to onSuccess at the end.
     */
    public void downFail()
    {
        hasFailFile = true;
        threadCount--;
        downFile();
    }
}
