/*
 * Inflates a matching screen made of a table of cells and six text views, then lays a FingerLine
 * view over it that lets the user drag straight lines between points. Taps on the six views store
 * their parent-relative positions in x1/y1 or x2/y2 and pass their screen positions to a DrawView,
 * as a source for a11, a33 and a55 or as a destination for a22, a44 and a66. DrawPanel is a
 * separate freehand view that draws strokes and scores pairs of table cells. FingerLine keeps the
 * start and end of each drag in two parallel lists and redraws all finished lines on each frame.
 */
package com.lanrelio.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.lanrelio.android.R;
import com.lanrelio.android.util.DrawView;
import com.lanrelio.android.util.OdiaTextView;

import java.util.ArrayList;
import java.util.List;

public class ColumnMatchActivity extends BaseActivity implements View.OnClickListener {
	public TableLayout t1;
	public TableRow tr1, tr2, tr3;
	DrawView draw;
	public OdiaTextView a11, a22, a33, a44, a55, a66;
	Button first, first2;
	Button second, second2;
	LinearLayout ll;

	ListView list1, list2;

	/**
	 * x1/y1 and x2/y2 are positions relative to the parent, as returned by getX/getY, and they are
	 * written only by onClick.
	 */
	float x1 = 0, y1 = 0;
	float x2 = 0, y2 = 0;

	ArrayList<String> list = new ArrayList<String>();
	Canvas canvas = new Canvas();
	Paint mPaint = new Paint();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_columnmatch);
		// This DrawView collects the screen coordinates sent by getSourceCoordinate and
		// geDestinationCoordinate.
		draw = new DrawView(this);
		t1 = findViewById(R.id.tableLayout1);
		tr1 = findViewById(R.id.tableRow1);
		tr2 = findViewById(R.id.tableRow2);
		tr3 = findViewById(R.id.tableRow3);
		a11 = findViewById(R.id.a11);
		a22 = findViewById(R.id.a22);
		a33 = findViewById(R.id.a33);
		a44 = findViewById(R.id.a44);
		a55 = findViewById(R.id.a55);
		a66 = findViewById(R.id.a66);
		RelativeLayout rl = findViewById(R.id.RelativeLayout1);
		// The listener runs after layout. Before layout, getLocationOnScreen and getWidth on a22
		// would still report zeros. The listener removes itself after its first run.
		a11.getViewTreeObserver().addOnGlobalLayoutListener(new
																	ViewTreeObserver.OnGlobalLayoutListener() {
																		@Override
																		public void onGlobalLayout() {
																			int toprelativeTop[] = new int[2];
																			a22.getLocationOnScreen(toprelativeTop);
																			Log.d("relativeToprelativeTop", toprelativeTop[0] +
																					"---" + toprelativeTop[1] + "------" + a22.getWidth());
																			a22.getViewTreeObserver().
																					removeGlobalOnLayoutListener(this);
																		}
																	});
		// FingerLine gets the six views so its touch handler can hit-test them. As the last child
		// added, it draws above the earlier children of the RelativeLayout and receives touches
		// before them.
		rl.addView(new FingerLine(getApplicationContext(), a11, a22, a33, a44, a55, a66));
	}


	/**
	 * Source views store x1/y1 and destination views store x2/y2. The helpers report screen
	 * coordinates, while getX/getY are relative to the parent.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		mPaint.setColor(Color.BLACK);
		switch (id) {

			case R.id.a11:
				x1 = v.getX();
				y1 = v.getY();
				Rect rect = new Rect();
				v.getGlobalVisibleRect(rect);

				// The division is done on ints before the cast, so the centre is truncated. For
				// example, left 10 and right 25 log 17.0, not 17.5.
				Log.d("a11a11a11", " " + (float) ((rect.left + rect.right) / 2) + "----" + (float) ((rect.top + rect.bottom) / 2));
				getSourceCoordinate(v);
				break;

			case R.id.a22:
				x2 = (v.getX());
				y2 = (v.getY());
				canvas.drawLine(x1, y1, x2, y2, mPaint);

				Log.d("listlistlist", " " + x2 + "----" + y2);
				rect = new Rect();
				v.getGlobalVisibleRect(rect);

				Log.d("a11a11a11", " " + (float) (rect.right) + "----" + (float) (rect.top));
				geDestinationCoordinate(v);
				break;

			case R.id.a66:
				x1 = (v.getX());
				y1 = (v.getY());
				Log.d("list", "image positions x2:" + x2 + " y2:" + y2);

				geDestinationCoordinate(v);
				break;

			case R.id.a55:
				Log.d("listlistlista44a55", v.getX() + "-----" + v.getY());
				getSourceCoordinate(v);
					break;

			case R.id.a33:
				rect = new Rect();
				v.getGlobalVisibleRect(rect);

				Log.d("x13x13", " " + (float) ((rect.left) / 2) + "----" + (float) (rect.top));
				getSourceCoordinate(v);
				break;

			case R.id.a44:
				x2 = v.getX();
				y2 = v.getY();
				canvas.drawLine(x1, y1, x2, y2, mPaint);
				rect = new Rect();
				v.getGlobalVisibleRect(rect);

				Log.d("listlistlista44a44", " " + (float) ((rect.left + rect.right) / 2) + "----" + (float) ((rect.top + rect.bottom) / 2));

				geDestinationCoordinate(v);

				break;
		}
	}

	/**
	 * This reads the view's top-left corner in screen pixels and passes it to DrawView as the end
	 * of a pair.
	 */
	private void geDestinationCoordinate(View v) {
		int[] position = new int[2];
		v.getLocationOnScreen(position);
		draw.addDestinationPoint(position[0], position[1]);

		Log.d("----------", position[0] + "---------" + position[1]);
	}

	/**
	 * Same as geDestinationCoordinate, except the point is recorded as the start of a pair.
	 */
	private void getSourceCoordinate(View v) {
		int[] position = new int[2];
		v.getLocationOnScreen(position);
		draw.addSourcePoint(position[0], position[1]);
		Log.d("----------", position[0] + "---------" + position[1]);
	}

	/**
	 * A freehand drawing view. Each finger lift closes a stroke and may score a match between two
	 * table cells. The result sets the colour of the next repaint.
	 */
	public class DrawPanel extends View {

		public boolean tmp;
		ColumnMatchActivity m1 = new ColumnMatchActivity();
		int count = 0;
		int ans = 0;
		int ansPrev;
		int temp1, temp2;

		public DrawPanel(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Finished strokes and the stroke in progress are all drawn with the one current
			// colour, so a single result recolours every line on screen.
			for (ArrayList<Point> stroke : strokes) {
				drawStroke(stroke, canvas,color);
			}
			drawStroke(points, canvas,color);

			// Resetting to 0 means only the repaint right after a result shows green or red. Any
			// later invalidate draws everything blue again.
			color = 0;
		}

		String str = "";
		int color=0;
		@Override
		public boolean onTouchEvent(MotionEvent event) {


			// If there is a move event then add position to arraylist and draw.
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {

				// Points are in this view's own coordinates and are compared to table positions
				// only on lift.
				points.add(new Point((int) event.getX(), (int) event.getY()));
				color= this.getColor();
				Log.d("ACTION_MOVE","ACTION_MOVE");
				invalidate();
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				Log.d("ACTION_DOWN","ACTION_DOWN");
			}

			// If there is a up event then add stroke to arraylist and redraw.
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				Log.d("ACTION_UP","ACTION_UP");
				try {
					ansPrev = ans;

					// The lift point is matched to a row when its y falls inside [rowTop, rowTop +
					// height). For example, a row at 200 with height 80 takes y from 200 to 279.
					for (int i = 0; i < t1.getChildCount(); i++) {
						int rowTop = (int) t1.getChildAt(i).getY();
						if (((int) (event.getY()) >= rowTop && (int) (event.getY()) < (rowTop + t1.getChildAt(i).getHeight()))) {

							// Only even child indices are tested. Cell x positions always come
							// from tr1, so every row is assumed to share tr1's column layout.
							for (int j = 0; j < ((TableRow) t1.getChildAt(i)).getChildCount(); j = j + 2) {
								int cellLeft = (int) tr1.getChildAt(j).getX();
								if ((int) (event.getX()) >= cellLeft && (int) (event.getX()) < (cellLeft + tr1.getChildAt(j).getWidth())) {
									// count is 1 after a first cell has been picked. Either branch
									// below scores the pair against that first cell and sets count
									// back to 0.
									if (count == 1) {
										int len1 = ((ImageButton) ((TableRow) t1.getChildAt(temp1)).getChildAt(temp2)).getContentDescription().length();
										int len2 = ((ImageButton) ((TableRow) t1.getChildAt(i)).getChildAt(j)).getContentDescription().length();

										// The two cells match when their descriptions start with
										// the same character and have different lengths. "A" and
										// "A1" match, while "A" and "A" do not. A match adds 1 to
										// ans and a miss takes 1 away.
										if (((String) ((ImageButton) ((TableRow) t1.getChildAt(i)).getChildAt(j)).getContentDescription().subSequence(0, 1)).equals(str) && len1 != len2) {
											ans = ans + 1;
											tmp = true;
											color=1;
											((ImageButton) ((TableRow) t1.getChildAt(temp1)).getChildAt(temp2)).setSelected(false);
											Toast.makeText(getApplicationContext(), "Answer Matched. \n Your score is: " + ans, Toast.LENGTH_SHORT).show();
											count = 0;
										} else {
											ans = ans - 1;
											tmp = false;
											color=2;
											((ImageButton) ((TableRow) t1.getChildAt(temp1)).getChildAt(temp2)).setSelected(false);
											Toast.makeText(getApplicationContext(), "Answer not Matched. \n Your score is: " + ans, Toast.LENGTH_SHORT).show();
											count = 0;
										}
									} else {
										// The first cell of a pair: the next lift is scored against it.
										temp1 = i;
										temp2 = j;
										// Only the first character of the description is kept as
										// the key for the next comparison.
										str = (String) ((ImageButton) ((TableRow) t1.getChildAt(i)).getChildAt(j)).getContentDescription().subSequence(0, 1);
										count = 1;
									}

								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The finished list is kept as is and a fresh list is started, so stored strokes
				// never change afterwards.
				strokes.add(points);
				points = new ArrayList<Point>();
				invalidate();
			}

			return true;
		}
		public int getColor(){
			return color;
		}

		/**
		 * ans picks the paint: 0 is blue, 1 is green and 2 is red. Any other value, or a stroke
		 * with fewer than two points, draws nothing.
		 */
		private void drawStroke(ArrayList<Point> stroke, Canvas canvas,int ans) {
			Log.d("canvas","canvas"+stroke.size());
			if (stroke.size() > 0 && ans==0) {
				Point p = stroke.get(0);

				for (int i = 1; i < stroke.size(); i++) {
					Point pnt = stroke.get(i);
					canvas.drawLine(p.x, p.y, pnt.x, pnt.y, paint);
					p = pnt;
				}
			}
			else if(stroke.size() > 0 && ans==1){
				Point p = stroke.get(0);

				for (int i = 1; i < stroke.size(); i++) {
					Point pnt = stroke.get(i);
					canvas.drawLine(p.x, p.y, pnt.x, pnt.y, paint1);
					p = pnt;
				}
			}
			else if(stroke.size() > 0 && ans==2){
				Point p = stroke.get(0);

				for (int i = 1; i < stroke.size(); i++) {
					Point pnt = stroke.get(i);
					canvas.drawLine(p.x, p.y, pnt.x, pnt.y, paint2);
					p = pnt;
				}
			}


		}

		Paint paint, paint1,paint2;
		private ArrayList<Point> points = new ArrayList<Point>();
		private ArrayList<ArrayList<Point>> strokes = new ArrayList<ArrayList<Point>>();

		{
			paint = createPaint(Color.BLUE, 11f);
			paint1 = createPaint(Color.GREEN, 11f);
			paint2 = createPaint(Color.RED,11f);
		}

		private Paint createPaint(int color, float width) {
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);
			mPaint.setColor(color);
			mPaint.setStrokeWidth(width);
			mPaint.setStrokeCap(Paint.Cap.ROUND);

			return mPaint;
		}
	}//end of drawPanel

	/**
	 * A view for dragging straight lines. A press starts a line, moving stretches it, and lifting
	 * fixes its end point.
	 */
	public class FingerLine extends View {
		private float startX;
		private float startY;
		private float endX;
		private float endY;
		OdiaTextView a11, a22, a33, a44, a55, a66;
		Paint paint = new Paint();
		Rect outRect = new Rect();
		int[] location = new int[2];

		private List<Float> position1 = new ArrayList<Float>();
		private List<Float> position2 = new ArrayList<Float>();

		private final Paint mPaint;


		public FingerLine(Context context, OdiaTextView a11, OdiaTextView a22, OdiaTextView a33,
						  OdiaTextView a44, OdiaTextView a55, OdiaTextView a66) {
			// The two-argument constructor sets up mPaint, which is final and must be assigned
			// exactly once. The six views are stored afterwards.
			this(context, null);
			this.a11 = a11;
			this.a22 = a22;
			this.a33 = a33;
			this.a44 = a44;
			this.a55 = a55;
			this.a66 = a66;
		}

		public FingerLine(Context context, AttributeSet attrs) {

			super(context, attrs);
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(10f);

		}

		/**
		 * The drawing rect is in the view's own coordinates. Offsetting it by the screen location
		 * makes the test use screen coordinates, and x, y (this view's own) are offset the same way.
		 */
		private boolean inViewInBounds(View view, int x, int y) {
			// The same outRect and location fields are reused on every call, so no arrays are
			// allocated per touch.
			view.getDrawingRect(outRect);
			view.getLocationOnScreen(location);
			outRect.offset(location[0], location[1]);
			// location is overwritten here on purpose. The offset above has already used the
			// target view's position, so this now holds this view's own position.
			getLocationOnScreen(location);
			return outRect.contains(x + location[0], y + location[1]);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Finished lines: position1 holds start points, position2 end points, as x/y pairs
			for (int i = 0; i < position1.size() - 1; i = i + 2) {
				if (i < position2.size()) {
					float startX = position1.get(i);
					float startY = position1.get(i + 1);
					float endX = position2.get(i);
					float endY = position2.get(i + 1);
					paint.setColor(Color.BLACK);
					paint.setStrokeWidth(10f);
					canvas.drawLine(startX, startY, endX, endY, paint);
					Log.d("----------", startX + "-----" + startY + "-----" + endX + "-----" + endY);
				}
			}
			// The live line is drawn last with mPaint. Right after a press, start and end are
			// equal, so it has zero length.
			canvas.drawLine(startX, startY, endX, endY, mPaint);


		}


		@Override
		public boolean onTouchEvent(MotionEvent me) {
			int action;
			// getAction is not masked here. A second finger's pointer events therefore match none
			// of the cases and change nothing.
			action = me.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:

					// invalidate only schedules a redraw, so setting the coordinates after it
					// still affects the next frame.
					invalidate();
					startX = me.getX();
					startY = me.getY();
					endX = me.getX();
					endY = me.getY();

					position1.add(startX);
					position1.add(startY);
					Log.d("ACTION_DOWN", "ACTION_DOWN");

					// The hit test on a11 only logs the result. It does not change any state.
					if (inViewInBounds(a11, (int) startX, (int) startY)) {
						Log.d("a11a11a11a11", "a11a11a11a11");
					}
					break;
				case MotionEvent.ACTION_MOVE:
					endX = me.getX();
					endY = me.getY();
					invalidate();
					Log.d("ACTION_MOVE", "ACTION_MOVE");

					break;

				case MotionEvent.ACTION_UP:
					endX = me.getX();
					endY = me.getY();
					// The end is recorded only on lift, which keeps position2 one pair behind
					// position1 while a drag is in progress.
					position2.add(endX);
					position2.add(endY);
					invalidate();
					Log.d("ACTION_UP", "ACTION_UP");


			}

			Log.d("startX", startX + "-------" + startY + "=====" + endX + "-------" + endY);

			// Returning true claims the gesture, which is what keeps MOVE and UP events coming to
			// this view after DOWN.
			return true;

		}
	}
}
