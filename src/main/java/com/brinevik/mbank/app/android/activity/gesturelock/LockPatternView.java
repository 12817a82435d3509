/*
 * Keeps the selected cells in two structures that always change together: the ordered pattern list
 * and the drawn grid. addCell updates both, and clearPattern resets both. onTouchEvent feeds every
 * touch point, including batched history, to detectAndAddHit, which maps it to a cell and tests it
 * against a hit circle. onDraw rebuilds the connecting path from pattern and picks each dot's
 * drawable from drawn and the display mode. Listeners only ever receive copies of the pattern.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.brinevik.basic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码九宫格：绘制 3x3 圆点和连线，把触摸转换成依次选中的圆点。
 * 按下时九宫格重置（onPatternReset），选中第一个点时 onPatternStart，每选中一个点 onPatternProgress，
 * 抬起时 onPatternComplete。两个已选点连线正中经过的点会一并选中，同一个点只选一次。
 */
public class LockPatternView extends View {

    /**
     * 手势绘制的回调
     */
    public interface PatternListener {
        void onPatternStart();

        void onPatternReset();

        void onPatternProgress(List<PatternCell> pattern);

        void onPatternComplete(List<PatternCell> pattern);
    }

    /**
     * 显示模式：Correct 正常，Wrong 以错误状态显示已选的点和连线
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * 九宫格中的一个点；toString 为 1-9 的序号（按行从左到右），连起来就是手势串
     */
    public static final class PatternCell {
        /**
         * One shared instance per position, so cells can be compared by identity and addCell never
         * allocates.
         */
        private static final PatternCell[][] CELLS = new PatternCell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new PatternCell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            // Numbered by row: row 1, column 2 gives 1 * 3 + 2 + 1 = 6.
            return String.valueOf(row * 3 + column + 1);
        }
    }

    /** 触点距圆点中心小于格子边长的这个比例时算选中 */
    private static final float HIT_RADIUS = 0.35f;
    /** 圆点绘制半径占格子边长的比例 */
    private static final float DOT_RADIUS = 0.25f;

    /**
     * Selection order; a capacity of 9 is enough because each cell can enter at most once.
     */
    private final List<PatternCell> pattern = new ArrayList<PatternCell>(9);
    /**
     * drawn[row][column] is true exactly when that cell is in pattern, which makes the duplicate
     * check constant time.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private PatternListener listener;
    /**
     * True from the first selected cell until the finger lifts; while it is true, onDraw extends
     * the line to the touch point.
     */
    private boolean inProgress = false;
    private float touchX, touchY;// 手指当前位置，绘制中画到这里的连线

    /**
     * onMeasure compares this with lock_width and lock_height and treats anything else, including
     * null, as square.
     */
    private String aspect;
    private Drawable normalCircle, rightCircle, wrongCircle;
    private int normalLineColor, wrongLineColor, lineAlpha;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
        aspect = a.getString(R.styleable.LockPatternView_aspect);
        normalCircle = getResources().getDrawable(a.getResourceId(
                R.styleable.LockPatternView_background_normal_circle, R.drawable.lockpattern_point_normal));
        rightCircle = getResources().getDrawable(a.getResourceId(
                R.styleable.LockPatternView_background_right_circle, R.drawable.lockpattern_point_selected));
        wrongCircle = getResources().getDrawable(a.getResourceId(
                R.styleable.LockPatternView_background_wrong_circle, R.drawable.lockpattern_point_error));
        normalLineColor = a.getColor(R.styleable.LockPatternView_normal_line_color,
                getResources().getColor(R.color.default_normal_line_color));
        wrongLineColor = a.getColor(R.styleable.LockPatternView_wrong_line_color,
                getResources().getColor(R.color.default_wrong_line_color));
        // Defaults to 128, about half opacity, and is applied to both line colors.
        lineAlpha = a.getInt(R.styleable.LockPatternView_line_alpha, 128);
        linePaint.setStrokeWidth(a.getDimension(R.styleable.LockPatternView_line_width,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics())));
        a.recycle();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * 清空已选的点，回到正常显示。不回调 onPatternReset：调用方常在显示红色提示后随即清空，
     * 提示要保留到下一次按下
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        // Clearing inProgress stops onDraw from drawing a line to the last touch point.
        inProgress = false;
        invalidate();
    }

    /**
     * 手势串：各点 toString 依次相连，与提交服务器的串相同
     */
    public static String patternToString(List<PatternCell> pattern) {
        // The top row left to right, then down the right column, gives cells 1, 2, 3, 6, 9 and the
        // string 12369.
        StringBuilder sb = new StringBuilder();
        for (PatternCell cell : pattern) {
            sb.append(cell);
        }
        return sb.toString();
    }

    /**
     * 手势是否有效：至少 4 个点
     */
    public static boolean validate(List<PatternCell> pattern) {
        // A null pattern counts as invalid rather than raising an error; repeats need no check
        // because addCell never adds a cell twice.
        return pattern != null && pattern.size() >= 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the size the parent allows, then trims one side: with 600x800 available,
        // lock_width and square give 600x600, while lock_height keeps 600x800.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if ("lock_width".equals(aspect)) {// 宽度不变，高度不超过宽度
            height = Math.min(width, height);
        } else if ("lock_height".equals(aspect)) {// 高度不变，宽度不超过高度
            width = Math.min(width, height);
        } else {// square
            width = height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        // Each cell is a third of the padded content; width and height are computed separately, so
        // cells can be rectangles.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Centers sit half a cell in: with 30px left padding and 300px content width, column 2
        // lies at 30 + 100 * 2.5 = 280.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * 触点落在某个未选的点上时选中它（连同与上一个点连线正中经过的点）
     */
    private void detectAndAddHit(float x, float y) {
        // The cast truncates toward zero, so points slightly left of or above the padding also
        // give index 0; the explicit padding tests below reject them.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        // The bounds tests run before drawn is indexed, so a point outside the grid never reaches
        // the array.
        if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2 || drawn[row][column]) {
            return;
        }
        // Only a circle of 0.35 of the smaller cell side counts, so a finger crossing near a
        // cell's edge does not select it.
        float radius = Math.min(cellWidth(), cellHeight()) * HIT_RADIUS;
        float dx = x - centerX(column), dy = y - centerY(row);
        if (dx * dx + dy * dy > radius * radius) {
            return;
        }
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dRow = row - last.getRow(), dColumn = column - last.getColumn();
            // When both steps are even, the two cells are two apart along each moving axis and a
            // cell lies exactly midway. From (0,0) to (2,2) this adds (1,1); from (0,0) to (0,1)
            // the step is odd and nothing is added. Negative steps work too, since -2 % 2 is 0.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {// 两点正中还有一个点
                // The midway cell is added before the target so the order follows the line; if it
                // is already drawn, addCell skips it.
                addCell(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
            }
        }
        addCell(row, column);
    }

    private void addCell(int row, int column) {
        if (drawn[row][column]) {
            return;
        }
        drawn[row][column] = true;
        pattern.add(PatternCell.CELLS[row][column]);
        // The first cell starts the gesture, so onPatternStart comes before the progress callback
        // for that same cell.
        if (pattern.size() == 1) {
            inProgress = true;
            announce(R.string.lockscreen_access_pattern_start);
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        announce(R.string.lockscreen_access_pattern_cell_added);
        if (listener != null) {
            // A fresh copy each time, so the listener may keep or change it without touching
            // pattern.
            listener.onPatternProgress(new ArrayList<PatternCell>(pattern));
        }
    }

    private void announce(int resId) {
        announceForAccessibility(getContext().getString(resId));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and so does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch discards the previous pattern, including a Wrong display, and
                // only this path sends onPatternReset.
                clearPattern();
                announce(R.string.lockscreen_access_pattern_cleared);
                if (listener != null) {
                    listener.onPatternReset();
                }
                detectAndAddHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched history points are processed first and in order, so a fast swipe still
                // selects every cell it passed over.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A lift with no cell selected sends no completion callback.
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    announce(R.string.lockscreen_access_pattern_detected);
                    if (listener != null) {
                        listener.onPatternComplete(new ArrayList<PatternCell>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears without the reset callback or an announcement.
                clearPattern();
                break;
            default:
                break;
        }
        // The touch position is stored for every action, so the trailing line in onDraw follows
        // the finger.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean wrong = displayMode == DisplayMode.Wrong;
        if (!pattern.isEmpty()) {
            linePath.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                PatternCell cell = pattern.get(i);
                if (i == 0) {
                    linePath.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                } else {
                    linePath.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                }
            }
            if (inProgress) {
                linePath.lineTo(touchX, touchY);
            }
            linePaint.setColor(wrong ? wrongLineColor : normalLineColor);
            // setAlpha must come after setColor, because setColor also replaces the paint's alpha
            // with the color's own.
            linePaint.setAlpha(lineAlpha);
            canvas.drawPath(linePath, linePaint);
        }
        int radius = (int) (Math.min(cellWidth(), cellHeight()) * DOT_RADIUS);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Unselected cells always use the normal drawable; selected ones follow the
                // display mode.
                Drawable circle = !drawn[i][j] ? normalCircle : wrong ? wrongCircle : rightCircle;
                int x = (int) centerX(j), y = (int) centerY(i);
                circle.setBounds(x - radius, y - radius, x + radius, y + radius);
                circle.draw(canvas);
            }
        }
    }
}
