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

/**
 * Timeline ruler. curScale is the indicator's pixel offset from leftMargin, kept within
 * 0..viewWidth. In proportional mode it maps position over the whole width. In paged mode it is
 * the tick slot inside a window of visibleCount files starting at startIndex.
 */
public class PlayProgress extends View {
    protected int curScale;
    private int curPosition = 0;
    protected int tickWidth;
    protected int tickLength;
    protected int viewWidth;
    protected int viewHeight;
    private ArrayList<DownLoadModel> infoList = null;//file models; file names encode date and time
    private boolean normalDraw = true;//true: proportional progress drawing, false: paged tick drawing
    private int startIndex = 0;
    private int visibleCount = 0;
    /**
     * Keyed by label text, so iteration is in text order, and putting the same text again replaces
     * the earlier x offset.
     */
    private TreeMap<String, Integer> labels = new TreeMap();
    private int totalCount;
    private int leftMargin = 0;
    private Bitmap markBitmap = null;
    private int labelSpacing = 120;
    private float lastLabelX = 0;
    private boolean labelDrawn = false;
    private int lastTouchX;
    private boolean initialized = false;
    private int markWidth = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    private Paint paint = new Paint();

    public PlayProgress(Context paramContext) {
        super(paramContext);
    }

    /**
     * Only this constructor seeds viewWidth with the display width; initLayout then narrows it by
     * both margins.
     */
    public PlayProgress(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        WindowManager wm = (WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        viewWidth = screenWidth;
    }

    public PlayProgress(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Builds three two-character groups joined by colons from characters 9..14 of the file name.
     * Returns null when the index is past the list or the model is null. Names shorter than 15
     * characters throw.
     */
    private String formatTime(int paramInt) {
        String str = null;
        char[] arrayOfChar = new char[8];
        if (paramInt < infoList.size()) {
            DownLoadModel fileModel = infoList.get(paramInt);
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
     * Needs the measured height, so it runs on the first draw. For example, height 100 gives
     * tickLength 23. The mark is scaled to 4 * tickLength high with its aspect ratio kept.
     */
    private void initLayout(){
        tickWidth = 40;
        viewHeight = this.getHeight();
        tickLength = viewHeight / 4 - 2;
        markBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mark);
        markWidth = markBitmap.getWidth() * 4 * tickLength / markBitmap.getHeight();
        if(screenWidth <= screenHeight){
            // The margin absorbs the width left over by whole ticks plus half the mark, so the
            // mark fits at either end. For example, width 1080 with tick 40 and mark 40 gives 0 +
            // 20 = 20.
            leftMargin = screenWidth % tickWidth + markWidth / 2;
        }else {
            leftMargin = screenWidth % tickWidth + markWidth / 2 + tickWidth;
        }
        // Shrinks viewWidth in place, so this must run only once; the initialized flag in onDraw
        // guards it.
        viewWidth = viewWidth - 2 * leftMargin;
        curScale = viewWidth;
        visibleCount = curScale / tickWidth;
    }

    /**
     * Groups consecutive files by characters 4..7 of the name. Each group is labelled at viewWidth
     * * firstIndex / size. A label closer than labelSpacing to the last placed one is skipped,
     * except the first. An empty list adds no labels.
     */
    private void buildLabels() {
        char[] arrayOfChar1 = new char[5];
        char[] arrayOfChar2 = new char[5];
        if (infoList.size() <= 0) {
            return;
        }
        String str2 = null;
        boolean bFirstDate = true;
        int prev = 0;
        int cur = 0;
        int start = 0;
        int count = 0;
        int i;

        for (i = 0; i < infoList.size(); i++) {
            DownLoadModel localFileModel = infoList.get(i);
            if (i == 0) {
                str2 = localFileModel.getFileName();
                arrayOfChar1[0] = str2.charAt(4);
                arrayOfChar1[1] = str2.charAt(4 + 1);
                arrayOfChar1[2] = '-';
                arrayOfChar1[3] = str2.charAt(4 + 2);
                arrayOfChar1[4] = str2.charAt(4 + 3);
            } else {
                String str1 = localFileModel.getFileName();
                arrayOfChar2[0] = str1.charAt(4);
                arrayOfChar2[1] = str1.charAt(4 + 1);
                arrayOfChar2[2] = '-';
                arrayOfChar2[3] = str1.charAt(4 + 2);
                arrayOfChar2[4] = str1.charAt(4 + 3);
                if (!Arrays.equals(arrayOfChar2, arrayOfChar1)) {
                    // a new date starts: label the previous date at the position of its first file
                    cur = viewWidth * start / infoList.size();
                    if (bFirstDate) {
                        putLabel(String.copyValueOf(arrayOfChar1), Integer.valueOf(cur));
                        prev = cur;
                    } else if (labelSpacing < (cur - prev)) {
                        putLabel(String.copyValueOf(arrayOfChar1), Integer.valueOf(cur));
                        prev = cur;
                    }
                    // start moves to the first file of the new group; count restarts at 1 because
                    // the current file belongs to it.
                    start += count;
                    System.arraycopy(arrayOfChar2, 0, arrayOfChar1, 0, arrayOfChar2.length);
                    bFirstDate = false;
                    count = 1;
                    continue;
                }
            }
            count++;
        }
        // start is now the first index of the last group, which the loop never labels.
        cur = start * viewWidth / infoList.size();

        // The final label is pushed right to keep labelSpacing from the previous one. It can end
        // past viewWidth, and drawRuler then pins it to the right edge.
        if (!bFirstDate && labelSpacing > (cur - prev)) {
            cur = prev + labelSpacing;
        }

        putLabel(String.copyValueOf(arrayOfChar1), Integer.valueOf(cur));
    }

    /**
     * In paged mode, a position inside the window keeps it. A position before the window scrolls
     * so the position sits at the right edge, or the window starts at 0. A position after the
     * window starts the window there, or shows the last page. In proportional mode, for example
     * position 5 of 10 over 1000 px gives 500. With no count or a position past it, the indicator
     * goes to the full width.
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
                curScale = viewWidth;
            }
        }
    }

    /**
     * The translucent band covers from the indicator to the right end. Within markWidth of either
     * end the mark is pinned to that end instead of following curScale.
     */
    protected void drawIndicator(Canvas paramCanvas, Paint paramPaint) {
        paramPaint.setARGB(128, 252, 68, 102);
        paramCanvas.drawRect(new Rect(leftMargin + curScale, 0, leftMargin + viewWidth, viewHeight), paramPaint);
        // The paint is shared, so full opacity is restored for the bitmap after the translucent
        // fill.
        paramPaint.setAlpha(255);
        if(markWidth > curScale){
            paramCanvas.drawBitmap(markBitmap, new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight()), new Rect(leftMargin - markWidth/2, 0, leftMargin + markWidth/2, viewHeight), paramPaint);
        }else if(viewWidth - curScale< markWidth){
            paramCanvas.drawBitmap(markBitmap, new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight()), new Rect(viewWidth + leftMargin - markWidth/2, 0, viewWidth + leftMargin + markWidth/2, viewHeight), paramPaint);
        }else{
            paramCanvas.drawBitmap(markBitmap, new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight()), new Rect(curScale + leftMargin - markWidth/2, 0, curScale + leftMargin + markWidth/2, viewHeight), paramPaint);
        }

    }

    /**
     * A tick is drawn every tickWidth, and every fifth is longer, starting at tickLength instead
     * of 2 * tickLength. Text height equals tickLength.
     */
    protected void drawRuler(Canvas paramCanvas, Paint paramPaint) {
        int tickCount = viewWidth / tickWidth;
        paramPaint.setTextSize(tickLength);
        paramPaint.setColor(Color.BLACK);

        for (int i = 0; i <= tickCount; i++) {
            if ((i % 5) == 0) {
                paramCanvas.drawLine(leftMargin + i * tickWidth, tickLength, leftMargin + i * tickWidth, tickLength * 3, paramPaint);
            } else {
                paramCanvas.drawLine(leftMargin + i * tickWidth, tickLength * 2, leftMargin + i * tickWidth, tickLength * 3, paramPaint);
            }
        }
        if (infoList.size() > 0) {
            if (normalDraw) {
                if (labels.size() > 0) {
                    Iterator localIterator = labels.entrySet().iterator();
                    while (localIterator.hasNext()) {
                        Map.Entry localEntry = (Map.Entry)localIterator.next();
                        Object localObject = localEntry.getKey();
                        float f = ((Integer)localEntry.getValue()).intValue();
                        // Labels that leave labelSpacing before the end are drawn in place and
                        // move lastLabelX past themselves.
                        if (f < viewWidth - labelSpacing){
                            paramCanvas.drawText(String.valueOf(localObject), leftMargin + f, viewHeight - 5, paramPaint);
                            lastLabelX = (f + labelSpacing);
                            labelDrawn = false;
                            continue;
                        }
                        // labels past the end are drawn once, pinned to the right edge
                        if ((viewWidth - lastLabelX >= labelSpacing) && !labelDrawn) {
                            paramCanvas.drawText(String.valueOf(localObject), leftMargin + (viewWidth - labelSpacing), viewHeight - 5, paramPaint);
                            // Sets lastLabelX to viewWidth, so later overflow labels fail the
                            // spacing test.
                            lastLabelX = (viewWidth - labelSpacing + labelSpacing);
                            labelDrawn = true;
                        }
                    }
                }
            } else {
                // With enough files to fill the window, every third tick is labelled. With at
                // least half, every second file is labelled at a proportional x. Otherwise every
                // file is. formatTime gives null past the list, so the last page just skips those.
                if (infoList.size() >= (viewWidth/tickWidth)) {
                    for(int i=0; i< (viewWidth/tickWidth); i++){
                        if((i % 3) == 0){
                            String timeStr = formatTime(startIndex + i);
                            if(timeStr != null){
                                paramCanvas.drawText(timeStr, leftMargin + i * tickWidth, viewHeight, paramPaint);
                            }
                        }
                    }
                } else if (infoList.size() >= (viewWidth/tickWidth/2)){
                    for(int i=0; i< infoList.size(); i++){
                        if((i % 2) == 0){
                            String timeStr = formatTime(startIndex + i);
                            if(timeStr != null){
                                paramCanvas.drawText(timeStr, leftMargin + i * viewWidth / infoList.size(), viewHeight, paramPaint);
                            }
                        }
                    }
                } else {
                    for(int i=0; i< infoList.size(); i++){
                        String timeStr = formatTime(startIndex + i);
                        if(timeStr != null){
                            paramCanvas.drawText(timeStr, leftMargin + i * viewWidth / infoList.size(), viewHeight, paramPaint);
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
    protected void onDraw(Canvas paramCanvas) {
        if(!initialized){
            initLayout();
            initialized = true;
        }

        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        drawRuler(paramCanvas, paint);
        drawIndicator(paramCanvas, paint);

        super.onDraw(paramCanvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // A drag moves curScale by the finger delta, clamped to 0..viewWidth. ACTION_DOWN stores
        // curX first, so its delta is 0 and it only clamps. curPosition is not changed here.
        // Returning true keeps MOVE and UP events coming.
        int curX = (int)paramMotionEvent.getX();
        switch(paramMotionEvent.getAction()){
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
     * Requires setInfoList to have run, since infoList is read. Unlike setInfoList, this does not
     * clamp totalCount at 0.
     */
    public void setCurPositon(int paramInt) {
        totalCount = infoList.size() - 1;
        curPosition = paramInt;
        updateScalePosition();
        invalidate();
    }

    /**
     * Labels are cleared before the new list builds its own. The position starts at the last file.
     * An empty list gives totalCount 0 and no labels.
     */
    public void setInfoList(ArrayList<DownLoadModel> paramArrayList) {
        clearLabels();
        infoList = paramArrayList;
        totalCount = (infoList.size() - 1);
        if (totalCount < 0){
            totalCount = 0;
        }
        buildLabels();
        curPosition = totalCount;
        invalidate();
    }

    /**
     * Tick width is 40 px in proportional mode and 60 px in paged mode. Paged mode keeps the
     * indicator's tick slot and shifts the window to match. For example, curScale 600 gives slot
     * 10, and position 25 gives startIndex 15. If there are too few files before the slot, the
     * window starts at 0.
     */
    public void setNormalDraw(boolean normalDraw) {
        this.normalDraw = normalDraw;
        if(this.normalDraw){//progress normal draw scale
            tickWidth = 40;
            if(totalCount > 0){
                // Skipped when totalCount is 0 to avoid dividing by zero.
                curScale = curPosition * viewWidth / totalCount;
            }
        }else{
            tickWidth = 60;
            visibleCount = viewWidth / tickWidth;
            Integer index = curScale / tickWidth;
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
     * Moves the indicator by s pixels and derives curPosition. For example, proportional 500 * 10
     * / 1000 = 5. In paged mode, moving past the left edge goes back a full window, or one file
     * near the start. Moving past the right edge goes forward a window, or one file near the end.
     * postInvalidate lets this be called off the UI thread.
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
                    curPosition = curScale * totalCount / viewWidth;
                }else{
                    // The local slot width shadows the field, for example viewWidth 1000 with 4
                    // files gives 250 px per file.
                    int tickWidth = viewWidth / infoList.size();
                    curPosition = curScale / tickWidth;
                    if(curPosition > totalCount){
                        curPosition = totalCount;
                    }
                }
            }
        }else{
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

    public void setTotalCount(int paramInt) {
        totalCount = paramInt;
    }

    public void clearLabels() {
        labels.clear();
    }

    /**
     * The text is the key, so a repeated text keeps only its latest position.
     */
    public void putLabel(String strValue, Integer intKey) {
        labels.put(strValue, intKey);
    }
}
