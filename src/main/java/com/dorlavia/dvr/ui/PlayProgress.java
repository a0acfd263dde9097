/*
 * Draws a horizontal timeline ruler for a list of recorded files and lets the user move an
 * indicator along it to pick a file. The indicator's pixel offset curScale and the file index
 * curPosition are kept in step: setCurPositon and setInfoList map an index to an offset, while
 * setScaleChange moves the offset and derives the index. In proportional mode all files are spread
 * over the width and dates are labelled; in paged mode each file gets a fixed tick, a window
 * starting at startIndex is shown and times are labelled. Sizes are computed in the first onDraw,
 * and infoList must be set before the view draws.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PlayProgress extends View {
    /**
     * Indicator x offset in pixels, measured from leftMargin; drawing and dragging treat
     * 0..viewWidth as its range.
     */
    protected int curScale;
    /**
     * Index of the selected file in infoList.
     */
    private int curPosition = 0;
    protected int tickWidth;
    protected int tickLength;
    protected int viewWidth;
    protected int viewHeight;
    private ArrayList<DownLoadModel> infoList = null;//file models; file names encode date and time
    private boolean normalDraw = true;//true: proportional progress drawing, false: paged tick drawing
    /**
     * In paged mode, index of the file under the leftmost tick.
     */
    private int startIndex = 0;
    /**
     * Number of ticks, and so files, that fit in one paged window.
     */
    private int visibleCount = 0;
    /**
     * Date label text mapped to its x offset; keyed by text, so a repeated date keeps only its
     * last offset and labels are drawn in text order.
     */
    private TreeMap<String, Integer> labels = new TreeMap();
    /**
     * Index of the last file, not the file count; setInfoList keeps it at least 0.
     */
    private int totalCount;
    private int leftMargin = 0;
    private Bitmap markBitmap = null;
    /**
     * Minimum pixel gap between neighbouring date labels.
     */
    private int labelSpacing = 120;
    /**
     * lastLabelX and labelDrawn carry state across label iterations in drawRuler so that at most
     * one overflowing label is pinned to the right edge.
     */
    private float lastLabelX = 0;
    private boolean labelDrawn = false;
    private int lastTouchX;
    /**
     * Set once initLayout has run, so the margins are subtracted from viewWidth only once.
     */
    private boolean initialized = false;
    private int markWidth = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    private Paint paint = new Paint();

    public PlayProgress(Context context) {
        super(context);
    }

    /**
     * Only this constructor seeds viewWidth with the screen width; initLayout later subtracts the
     * margins from it. The screen size also decides between portrait and landscape margins.
     */
    public PlayProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        viewWidth = screenWidth;
    }

    public PlayProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds "ab:cd:ef" from characters 9 to 14 of the file name; for example, those characters
     * "123456" give "12:34:56". Returns null when the index is past the list or the model is null,
     * and a name shorter than 15 characters throws.
     */
    private String formatTime(int index) {
        String str = null;
        char[] arrayOfChar = new char[8];
        if (index < infoList.size()) {
            DownLoadModel fileModel = infoList.get(index);
            if (fileModel != null) {
                str = fileModel.getFileName();
                arrayOfChar[0] = str.charAt(4 + 5);
                arrayOfChar[1] = str.charAt(4 + 6);
                arrayOfChar[2] = ':';
                arrayOfChar[3] = str.charAt(4 + 7);
                arrayOfChar[4] = str.charAt(4 + 8);
                arrayOfChar[5] = ':';
                arrayOfChar[6] = str.charAt(4 + 9);
                arrayOfChar[7] = str.charAt(4 + 10);
                str = String.copyValueOf(arrayOfChar);
            }
        }
        return str;
    }

    /**
     * Example: height 100 gives tickLength 23, a 20x40 mark bitmap scales to markWidth 20*92/40 =
     * 46, and a 1080-wide portrait screen gives leftMargin 1080%40 + 23 = 23, so viewWidth becomes
     * 1034 and visibleCount 25.
     */
    private void initLayout(){
        tickWidth = 40;
        viewHeight = this.getHeight();
        tickLength = viewHeight / 4 - 2;
        markBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mark);
        // The mark is drawn as tall as the view, about 4*tickLength, so its width is scaled to
        // keep the bitmap's aspect ratio.
        markWidth = markBitmap.getWidth() * 4 * tickLength / markBitmap.getHeight();
        // The remainder of the screen width over tickWidth goes to the margins; landscape adds one
        // more tick on each side.
        if(screenWidth <= screenHeight){
            leftMargin = screenWidth % tickWidth + markWidth / 2;
        }else {
            leftMargin = screenWidth % tickWidth + markWidth / 2 + tickWidth;
        }
        viewWidth = viewWidth - 2 * leftMargin;
        // The indicator starts at the right end.
        curScale = viewWidth;
        visibleCount = curScale / tickWidth;
    }

    /**
     * Groups consecutive files by characters 4 to 7 of their names and labels each group at the x
     * of its first file, viewWidth*start/size. Labels nearer than labelSpacing to the previous one
     * are dropped, except the last, which is pushed right instead. Example: dates A,A,B,B with
     * viewWidth 800 put A at 0 and B at 2*800/4 = 400.
     */
    private void buildLabels() {
        char[] groupDate = new char[5];
        char[] fileDate = new char[5];
        if (infoList.size() <= 0) {
            return;
        }
        String fileName = null;
        boolean bFirstDate = true;
        // prev is the x of the last placed label, start is the index of the current group's first
        // file, and count is the group's size so far.
        int prev = 0;
        int cur = 0;
        int start = 0;
        int count = 0;
        int i;

        for (i = 0; i < infoList.size(); i++) {
            DownLoadModel fileModel = infoList.get(i);
            if (i == 0) {
                fileName = fileModel.getFileName();
                groupDate[0] = fileName.charAt(4);
                groupDate[1] = fileName.charAt(4 + 1);
                groupDate[2] = '-';
                groupDate[3] = fileName.charAt(4 + 2);
                groupDate[4] = fileName.charAt(4 + 3);
            } else {
                fileName = fileModel.getFileName();
                fileDate[0] = fileName.charAt(4);
                fileDate[1] = fileName.charAt(4 + 1);
                fileDate[2] = '-';
                fileDate[3] = fileName.charAt(4 + 2);
                fileDate[4] = fileName.charAt(4 + 3);
                if (!Arrays.equals(fileDate, groupDate)) {
                    // a new date starts: label the previous date at the position of its first file
                    cur = viewWidth * start / infoList.size();
                    if (bFirstDate) {
                        putLabel(String.copyValueOf(groupDate), Integer.valueOf(cur));
                        prev = cur;
                    } else if (labelSpacing < (cur - prev)) {
                        putLabel(String.copyValueOf(groupDate), Integer.valueOf(cur));
                        prev = cur;
                    }
                    // start moves past the finished group, so it now points at the current file.
                    start += count;
                    System.arraycopy(fileDate, 0, groupDate, 0, fileDate.length);
                    bFirstDate = false;
                    count = 1;
                    continue;
                }
            }
            count++;
        }
        cur = start * viewWidth / infoList.size();

        // The final date is always labelled; if it would crowd the previous label, it moves to
        // labelSpacing right of that label.
        if (!bFirstDate && labelSpacing > (cur - prev)) {
            cur = prev + labelSpacing;
        }

        putLabel(String.copyValueOf(groupDate), Integer.valueOf(cur));
    }

    /**
     * Paged mode: a position inside the window uses its tick offset; one before the window moves
     * the window back so the position sits at the right edge, or starts the window at 0; one after
     * it starts the window at the position, unless fewer than visibleCount files remain, in which
     * case the last window is shown. Proportional mode: position 3 of last index 9 with viewWidth
     * 1000 gives 333.
     */
    private void updateScalePosition(){
        if(!normalDraw){
            if(curPosition >= startIndex && curPosition <= startIndex + visibleCount){
                curScale = (curPosition - startIndex) * tickWidth;
            }else if(curPosition < startIndex){
                if(visibleCount <= curPosition){
                    startIndex = curPosition - visibleCount;
                    curScale = viewWidth;
                }else if(visibleCount > curPosition){
                    startIndex = 0;
                    curScale = curPosition * tickWidth;
                }
            }else{
                if(totalCount - curPosition >= visibleCount){
                    startIndex = curPosition;
                    curScale = 0;
                }else{
                    startIndex = totalCount - visibleCount;
                    curScale = (curPosition - startIndex) * tickWidth;
                }
            }
        }else{
            if(totalCount != 0 && totalCount >= curPosition){
                curScale = curPosition * viewWidth / totalCount;
            }else{
                // An empty list or a position past the end puts the indicator at the right end.
                curScale = viewWidth;
            }
        }
    }

    /**
     * Shades the span from the indicator to the right end in translucent pink, then centres the
     * mark bitmap on the indicator, holding it at the left or right edge when it is within
     * markWidth of that edge.
     */
    protected void drawIndicator(Canvas canvas, Paint paint) {
        paint.setARGB(128, 252, 68, 102);
        canvas.drawRect(new Rect(leftMargin + curScale, 0, leftMargin + viewWidth, viewHeight), paint);
        // Restores full opacity so the bitmap is not drawn translucent.
        paint.setAlpha(255);
        if(markWidth > curScale){
            canvas.drawBitmap(markBitmap, new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight()), new Rect(leftMargin - markWidth/2, 0, leftMargin + markWidth/2, viewHeight), paint);
        }else if(viewWidth - curScale< markWidth){
            canvas.drawBitmap(markBitmap, new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight()), new Rect(viewWidth + leftMargin - markWidth/2, 0, viewWidth + leftMargin + markWidth/2, viewHeight), paint);
        }else{
            canvas.drawBitmap(markBitmap, new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight()), new Rect(curScale + leftMargin - markWidth/2, 0, curScale + leftMargin + markWidth/2, viewHeight), paint);
        }

    }

    /**
     * Draws a tick every tickWidth pixels, every fifth one longer, then labels them; infoList is
     * read here, so it must already be set.
     */
    protected void drawRuler(Canvas canvas, Paint paint) {
        int tickCount = viewWidth / tickWidth;
        paint.setTextSize(tickLength);
        paint.setColor(Color.BLACK);

        for (int i = 0; i <= tickCount; i++) {
            if ((i % 5) == 0) {
                canvas.drawLine(leftMargin + i * tickWidth, tickLength, leftMargin + i * tickWidth, tickLength * 3, paint);
            } else {
                canvas.drawLine(leftMargin + i * tickWidth, tickLength * 2, leftMargin + i * tickWidth, tickLength * 3, paint);
            }
        }
        if (infoList.size() > 0) {
            if (normalDraw) {
                if (labels.size() > 0) {
                    Iterator<Map.Entry<String, Integer>> iterator = labels.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Integer> entry = iterator.next();
                        String label = entry.getKey();
                        float x = entry.getValue();
                        // Labels that still leave labelSpacing before the right end are drawn at
                        // their own x.
                        if (x < viewWidth - labelSpacing){
                            canvas.drawText(label, leftMargin + x, viewHeight - 5, paint);
                            lastLabelX = (x + labelSpacing);
                            labelDrawn = false;
                            continue;
                        }
                        // labels past the end are drawn once, pinned to the right edge
                        if ((viewWidth - lastLabelX >= labelSpacing) && !labelDrawn) {
                            canvas.drawText(label, leftMargin + (viewWidth - labelSpacing), viewHeight - 5, paint);
                            lastLabelX = (viewWidth - labelSpacing + labelSpacing);
                            labelDrawn = true;
                        }
                    }
                }
            } else {
                // A full window labels every third tick; a window at least half full labels every
                // second file; a smaller list labels each file. The last two cases space files at
                // viewWidth/size rather than by tick, and formatTime's null past the end skips the
                // label.
                if (infoList.size() >= (viewWidth/tickWidth)) {
                    for(int i=0; i< (viewWidth/tickWidth); i++){
                        if((i % 3) == 0){
                            String timeStr = formatTime(startIndex + i);
                            if(timeStr != null){
                                canvas.drawText(timeStr, leftMargin + i * tickWidth, viewHeight, paint);
                            }
                        }
                    }
                } else if (infoList.size() >= (viewWidth/tickWidth/2)){
                    for(int i=0; i< infoList.size(); i++){
                        if((i % 2) == 0){
                            String timeStr = formatTime(startIndex + i);
                            if(timeStr != null){
                                canvas.drawText(timeStr, leftMargin + i * viewWidth / infoList.size(), viewHeight, paint);
                            }
                        }
                    }
                } else {
                    for(int i=0; i< infoList.size(); i++){
                        String timeStr = formatTime(startIndex + i);
                        if(timeStr != null){
                            canvas.drawText(timeStr, leftMargin + i * viewWidth / infoList.size(), viewHeight, paint);
                        }
                    }
                }
            }
        }
    }

    public int getCurPosition() {
        return curPosition;
    }

    public int getCurScale() {
        return curScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout waits until here so that getHeight has its final value.
        if(!initialized){
            initLayout();
            initialized = true;
        }

        // The paint is reset each frame because drawRuler and drawIndicator change its colour and
        // alpha.
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        // The ruler is drawn first so the indicator's shading lies over it.
        drawRuler(canvas, paint);
        drawIndicator(canvas, paint);

        super.onDraw(canvas);
    }

    /**
     * Drags move curScale by the change in pointer x, clamped to 0..viewWidth; curPosition is not
     * updated here. On down, lastTouchX is set before the comparison, so the change is zero and
     * only the start point is recorded. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int curX = (int)event.getX();
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchX = curX;
                if(lastTouchX > curX){
                    curScale = curScale - (lastTouchX - curX);
                    if(curScale < 0){
                        curScale = 0;
                    }
                }else{
                    curScale = curScale + (curX - lastTouchX);
                    if(curScale > viewWidth){
                        curScale = viewWidth;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if(lastTouchX > curX){
                    curScale = curScale - (lastTouchX - curX);
                    if(curScale < 0){
                        curScale = 0;
                    }
                }else{
                    curScale = curScale + (curX - lastTouchX);
                    if(curScale > viewWidth){
                        curScale = viewWidth;
                    }
                }
                // Recording x after each move makes the next move add only the new distance.
                lastTouchX = curX;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if(lastTouchX > curX){
                    curScale = curScale - (lastTouchX - curX);
                    if(curScale < 0){
                        curScale = 0;
                    }
                }else{
                    curScale = curScale + (curX - lastTouchX);
                    if(curScale > viewWidth){
                        curScale = viewWidth;
                    }
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * totalCount is recomputed as the last index of the list, then the indicator follows the new
     * position.
     */
    public void setCurPositon(int position) {
        totalCount = infoList.size() - 1;
        curPosition = position;
        updateScalePosition();
        invalidate();
    }

    /**
     * Replacing the list rebuilds the date labels, using viewWidth as it is at this call, and
     * selects the last file.
     */
    public void setInfoList(ArrayList<DownLoadModel> list) {
        clearLabels();
        infoList = list;
        totalCount = (infoList.size() - 1);
        if (totalCount < 0){
            totalCount = 0;
        }
        buildLabels();
        curPosition = totalCount;
        invalidate();
    }

    /**
     * Proportional mode uses 40px ticks and maps the position proportionally. Paged mode uses 60px
     * ticks and picks startIndex so that the tick under the indicator stays on curPosition.
     * Example: curScale 300 is tick 5, so position 12 gives startIndex 7, while position 3 gives
     * startIndex 0 and curScale 180.
     */
    public void setNormalDraw(boolean normalDraw) {
        this.normalDraw = normalDraw;
        if(this.normalDraw){//progress normal draw scale
            tickWidth = 40;
            if(totalCount > 0){
                curScale = curPosition * viewWidth / totalCount;
            }
        }else{
            tickWidth = 60;
            visibleCount = viewWidth / tickWidth;
            int index = curScale / tickWidth;
            if(index <= curPosition){
                startIndex = curPosition - index;
            }else if(index > curPosition){
                startIndex = 0;
                curScale = curPosition * tickWidth;
            }
        }
        invalidate();
    }

    /**
     * Moves the indicator by s pixels and derives curPosition from it; postInvalidate lets this be
     * called off the UI thread.
     */
    public void setScaleChange(int s) {
        curScale += s;
        if(normalDraw){
            if(curScale < 0){
                curScale = 0;
            }else if(viewWidth < curScale){
                curScale = viewWidth;
            }
            if(viewWidth > 0){
                // An empty list has no slots to divide the width into.
                if(infoList.size() >= visibleCount || infoList.isEmpty()){
                    // With at least visibleCount files, the position is proportional:
                    // curScale*totalCount/viewWidth.
                    curPosition = curScale * totalCount / viewWidth;
                }else{
                    // With fewer files than ticks, each file gets an equal slot; this local
                    // shadows the tickWidth field. Example: viewWidth 1000 and 5 files give 200px
                    // slots, so curScale 450 selects file 2.
                    int tickWidth = viewWidth / infoList.size();
                    curPosition = curScale / tickWidth;
                    if(curPosition > totalCount){
                        curPosition = totalCount;
                    }
                }
            }
        }else{
            // Dragging past the left edge goes back a whole window with the indicator at its right
            // end, or back one file when less than a window lies before it.
            if(curScale < 0){
                if(startIndex >= visibleCount){
                    startIndex = startIndex - visibleCount;
                    curScale = visibleCount * tickWidth;
                    curPosition = startIndex + curScale / tickWidth;
                }else{
                    --curPosition;
                    if (curPosition < 0){
                        curPosition = 0;
                    }
                    curScale = curPosition * tickWidth;
                    startIndex = 0;
                    if(curScale < 0){
                        curScale = 0;
                    }
                }
            }else if (viewWidth < curScale){
                // Past the right edge, a whole window forward is shown with the indicator at its
                // left end when a full window of files remains; otherwise the last window is shown
                // and the position steps one file forward.
                if(totalCount - curPosition >= visibleCount){
                    startIndex = startIndex + visibleCount;
                    curScale = 0;
                    curPosition = startIndex;
                }else{
                    // The last window ends at the last file, which the right edge then shows.
                    startIndex = totalCount - visibleCount;

                    if (startIndex < 0){
                        startIndex = 0;
                    }
                    ++curPosition;

                    if (totalCount <= curPosition){
                        curPosition = totalCount;
                    }
                    if (infoList.size() >= visibleCount){
                        // The indicator stands on curPosition's slot.
                        curScale = (curPosition - startIndex) * tickWidth;
                    } else if (curScale > viewWidth){
                        curScale = viewWidth;
                    }
                }
            }else{
                // Inside the window, the position is the tick under the indicator, capped at the
                // last index.
                if(infoList.size() >= visibleCount || infoList.isEmpty()){
                    curPosition = startIndex + curScale / tickWidth;
                }else{
                    int tickWidth = viewWidth / infoList.size();
                    curPosition = startIndex + curScale / tickWidth;
                }
                if(curPosition >= infoList.size()){
                    curPosition = totalCount;
                }
            }
        }
        postInvalidate();
    }

    /**
     * Sets the last index directly; setInfoList and setCurPositon later recompute it.
     */
    public void setTotalCount(int count) {
        totalCount = count;
    }

    public void clearLabels() {
        labels.clear();
    }

    /**
     * Adds or replaces the label for this text at offset x.
     */
    public void putLabel(String text, Integer x) {
        labels.put(text, x);
    }
}
