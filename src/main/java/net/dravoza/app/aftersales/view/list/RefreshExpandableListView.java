/*
 * Extends an ExpandableListView with pull-down-to-refresh through a hidden header and load-more
 * through a footer. onTouchEvent drives a small state machine (DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH, REFRESHING) from vertical finger movement while the list sits at its top. It
 * moves the header into view by changing its top padding and calls the RefreshListener on a
 * release past a threshold. The list is its own scroll listener: onScroll records the first
 * visible position that the touch logic reads, and fires an early load a set number of items
 * before the end. onScrollStateChanged fires an ordinary load when scrolling stops near the end
 * and pre-loading is off, and both callbacks forward events to two optional CustomScrollListener
 * objects.
 */
package net.dravoza.app.aftersales.view.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;

public class RefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Both get every scroll callback; in onScroll they run after the pre-load check, in
	 * onScrollStateChanged before the load check, and either may be null.
	 */
	private CustomScrollListener	customScrollListener;
	private CustomScrollListener	pinnedScrollListener;

	private View					headerView;					// header view

	/**
	 * Hidden state uses a top padding of minus this value, which pushes the whole header above the
	 * list.
	 */
	private int						headerHeight;				// header's measured height

	/**
	 * Measured in init; the header padding is -headerContentHeight while refreshing, and
	 * headerHeight - headerContentHeight + 20 is the child top past which a pull becomes
	 * release-to-refresh.
	 */
	private int						headerContentHeight;
	private ImageView				headArrowImageView;
	private ImageView				headTopIcon;
	private ProgressBar				headProgressBar;
	private TextView				headTipsTextView;

	private boolean					pullingDown;		// Flag: arrow has to rotate back
														// when pulling again
	private int						startY;
	/**
	 * Holds one of the constants below and starts as DONE.
	 */
	private int						state;

	private RotateAnimation			rotateUpAnimation;
	private RotateAnimation			rotateDownAnimation;

	private final static int		RELEASE_To_REFRESH		= 0;			// for
																			// pull
																			// state
	private final static int		PULL_To_REFRESH			= 1;			// for
																			// pull
																			// state
	private final static int		REFRESHING				= 2;			// for
																			// pull
																			// state
	private final static int		DONE					= 3;			// for
																			// pull
																			// state
	private final static int		LOADING					= 4;			// for
																			// pull
																			// state

	private boolean					touchStarted;
	private LayoutInflater			inflater;

	/**
	 * Position of the previous touch event, used to find the direction of each move.
	 */
	private float					lastY					= 0f;
	private float					lastX					= 0f;
	/**
	 * Only stored and returned here.
	 */
	private int						pageSize				= 20;

	public RefreshExpandableListView(Context context) {
		this(context, null);
	}

	public RefreshExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	/**
	 * The header is built and added first, with this list registered as its own scroll listener,
	 * and then the footer is added.
	 */
	public RefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		helper = DeviceUtil.getInstance(mContext);
		init();
		initFooterView(context);
	}

	public void setOnCustomScrollListener(CustomScrollListener scrollListener) {
		customScrollListener = scrollListener;
	}

	public void setOnPinnedcrollListener(CustomScrollListener scrollListener) {
		pinnedScrollListener = scrollListener;
	}

	/**
	 * Registering a refresh listener also turns pulling on; setIsOnRefresh(false) makes
	 * onTouchEvent skip all header handling.
	 */
	public void setOnRefreshListener(RefreshListener l) {
		refreshListener = l;
		refreshEnabled = true;
	}

	public void setIsOnRefresh(boolean isonrefresh) {
		refreshEnabled = isonrefresh;

	}

	public void setIsOnLoad(boolean isonload) {
		loadEnabled = isonload;

	}

	public void setOnLoadListener(LoadListener l) {
		loadListener = l;
		loadEnabled = true;
	}

	/**
	 * Acts only when load is false: it disables loading and removes the footer, and nothing in
	 * this class adds it back; passing true changes nothing.
	 */
	public void setOnLoadEnable(boolean load) {
		if (footerView != null && !load) {
			loadEnabled = load;
			this.removeFooterView(footerView);

		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public interface RefreshListener {
		public void onRefresh();
	}

	public interface LoadListener {
		public void onLoad();
	}

	public void setTextData(int resId) {
		footerView.setTextData(resId);
	}

	private void init() {
		// Turns the arrow from 0 to -180 degrees about its centre in 250 ms; fillAfter keeps the
		// final angle, and rotateDownAnimation turns it back.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);
		inflater = LayoutInflater.from(getContext());
		// header
		initHeaderView();
		// Valid because initHeaderView has already measured the whole header, which also measured
		// this icon.
		headerContentHeight = headTopIcon.getMeasuredHeight();
	}

	private void initHeaderView() {
		headerView = (LinearLayout) inflater.inflate(R.layout.aftersales_refresh_head, null);
		headTopIcon = (ImageView) headerView.findViewById(R.id.head_top_icon);
		headArrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		headTipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		headTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
		// The header has no parent yet, so it is measured by hand to learn its height before any
		// layout.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// Added as a non-selectable header.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
		state = DONE;
		refreshEnabled = false;
	}

	private void initFooterView(Context context) {
		footerView = new RefreshListViewFooter(context);
		addFooterView(footerView, null, false);

	}

	/**
	 * With no listener nothing happens; the header stays in REFRESHING until resetHeaderState
	 * runs, which the next ACTION_UP while refreshing also triggers.
	 */
	private void onRefresh() {
		if (refreshListener != null) {
			refreshing = false;
			refreshListener.onRefresh();
		}
	}

	private boolean	preLoadEnabled	= false;
	private int		preLoadOffset;

	/**
	 * Moves loading from the idle check in onScrollStateChanged to the early check in onScroll;
	 * offset counts items before the end, and nothing here turns it off.
	 */
	public void setPreLoad(int offset) {
		preLoadEnabled = true;
		preLoadOffset = offset;
	}

	/**
	 * True from the moment a load fires until the item count changes, so only one load runs at a
	 * time.
	 */
	private boolean			loading			= false;
	private int				lastTotalCount	= 0;
	private boolean			refreshing		= false;
	private int				firstVisibleItem;
	RefreshListViewFooter	footerView;
	/**
	 * Set when a finger lifts during a refresh; it blocks pre-loading until the next ACTION_DOWN.
	 */
	private boolean			pendingRelease;
	private LoadListener	loadListener;
	private RefreshListener	refreshListener;
	private boolean			refreshEnabled	= false;
	private boolean			loadEnabled		= false;
	private Context	mContext;
	private DeviceUtil	helper;

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// A new item count means the list changed, so another load may fire.
		if (totalItemCount != lastTotalCount) {
			lastTotalCount = totalItemCount;
			loading = false;
		}
		if (firstVisibleItem == 0) {
			AppUtils.disableOverScroll(view);
		}
		if (preLoadEnabled && state != REFRESHING && pendingRelease == false) {
			if (loading == false && refreshing == false) {
				int loadPosCount = totalItemCount - preLoadOffset;
				int lastItem = firstVisibleItem + visibleItemCount;
				// Two positions are accepted so a scroll that lands one past the exact spot still
				// fires; counts include header and footer. Example: total 50, offset 5 gives 45,
				// so first 38 with 7 visible (45) or 39 with 7 (46) triggers.
				if (lastItem == loadPosCount || lastItem == loadPosCount + 1) {
					// Set even with no listener, so no second load fires until the count changes.
					loading = true;
					if (loadListener != null) {
						loadListener.onLoad();
						AppLog.info("preLoad", "开始预加载!   loadStartCount =" + loadPosCount + "  first = " + firstVisibleItem + "  last = "
								+ lastItem);
					}
				}
			}
		}
		if (customScrollListener != null) {
			customScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (pinnedScrollListener != null) {
			pinnedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void setBottomContent(boolean hastips) {
		if (refreshing) {
			footerView.setBottomState(RefreshListViewFooter.STATUS_COMPLETE, hastips);
		} else {
			footerView.setBottomState(RefreshListViewFooter.STATUS_REFRESHING, hastips);
		}
	}

	/**
	 * 正常的load
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (customScrollListener != null) {
			customScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (pinnedScrollListener != null) {
			pinnedScrollListener.onScrollStateChanged(view, scrollState);
		}

		if (loadEnabled) {
			// No idle-time load while the first item is the top visible one.
			if (firstVisibleItem != 0) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int count = view.getCount();
					// Two from the end: with a count of 22, a last visible position of 20 or 21
					// qualifies.
					int f = count - 2;
					if (preLoadEnabled == false && loading == false && refreshing == false) {
						if (view.getLastVisiblePosition() >= f) {
							loading = true;
							if (loadListener != null) {
								loadListener.onLoad();
								AppLog.info("preLoad", "加载!");
							}
						}
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		int x = (int) ev.getX();
		// With refresh disabled all pull handling is skipped; the event always reaches super, so
		// normal scrolling keeps working.
		if (refreshEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pendingRelease = false;
				lastX = x;
				lastY = y;
				// A pull starts only at the top of the list; a touch that begins lower starts one
				// in ACTION_MOVE once the list reaches the top.
				if (firstVisibleItem == 0 && !touchStarted) {
					touchStarted = true;
					startY = (int) ev.getY();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				if (!touchStarted && firstVisibleItem == 0) {
					touchStarted = true;
					startY = tempY;
				}
				if (state != REFRESHING && touchStarted && state != LOADING) {
					// Equal y values are skipped, which also keeps the ratio below from dividing
					// by zero.
					if (lastY != y) {
						// 只处理接近竖直方向的滑动
						float tanWinAngle = Math.abs(lastX - x) / Math.abs(lastY - (float) y);
						// dx/dy under tan 70° means the move is within 70 degrees of vertical; dx
						// 10 and dy 5 give 2, under about 2.75, so it counts.
						if (tanWinAngle < Math.tan(Math.toRadians(70d))) {
							/**
							 * 这段代码对下拉做了限制
							 */
							int top = 0;
							try {
								// Child 1 is the first row below the header; if it is missing,
								// getChildAt returns null, the call throws, and top stays 0, which
								// reads as under the threshold.
								top = getChildAt(1).getTop();
							} catch (Exception e) {
							}
							if (state == RELEASE_To_REFRESH) {// 曾经释放刷新时
								if (tempY - startY > 0) {

								}
								// Keeps the list pinned at its top while the header grows.
								setSelection(0);
								// With headerHeight 100 and headerContentHeight 40 the threshold
								// is 80; dropping under it goes back to pull with pullingDown set
								// so the arrow turns back, and a finger at or above the start ends
								// the pull.
								if (top < headerHeight - headerContentHeight + 20) {
									state = PULL_To_REFRESH;
									pullingDown = true;
									updateHeaderState();
								} else if (tempY - startY <= 0) {
									state = DONE;
									updateHeaderState();
								}
							}
							if (state == PULL_To_REFRESH) {// 曾经下拉刷新时
								setSelection(0);

								if (top >= headerHeight - headerContentHeight + 20) {
									state = RELEASE_To_REFRESH;
									updateHeaderState();
								} else if (tempY - startY <= 0) {
									state = DONE;
									updateHeaderState();
								}
							}
							// The checks run in order, so a state set above is acted on in the
							// same event; a finger below its start leaves DONE.
							if (state == DONE) {// 没有刷新
								if (tempY - startY > 0) {
									state = PULL_To_REFRESH;
									updateHeaderState();
								}
							}
							// The header follows at half the finger distance: headerHeight 100 and
							// 80 px pulled give a padding of -60.
							if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
								// update padding
								setHeaderPadding(-headerHeight + (tempY - startY) / 2);
							}
							if (state == RELEASE_To_REFRESH) {

							}
						}
					}
				}
				// Updated on every move, even an ignored one, so the next angle uses only the
				// latest step.
				lastX = x;
				lastY = y;
				break;
			// A cancel is handled as a lift.
			case MotionEvent.ACTION_CANCEL:
				AppLog.debug("", ">>>>>>>>>>>>>>>");
				// fall through
			case MotionEvent.ACTION_UP:
				if (state != REFRESHING && state != LOADING) {
					if (state == DONE) {
						// empty..
					} else if (state == PULL_To_REFRESH) {
						state = DONE;
						updateHeaderState();
					} else if (state == RELEASE_To_REFRESH) {
						// A release past the threshold starts the refresh and calls the listener.
						state = REFRESHING;
						updateHeaderState();
						onRefresh();
					}
				} else {
					// Lifting a finger during a refresh blocks pre-loading until the next
					// ACTION_DOWN and returns the header to hidden DONE.
					pendingRelease = true;
					resetHeaderState();
				}
				// Cleared so the next pull needs a fresh start position.
				touchStarted = false;
				pullingDown = false;
				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	private void setHeaderPadding(int topPadding) {
		// Only the top padding changes; a negative value hides that many pixels of the header.
		headerView.setPadding(headerView.getPaddingLeft(), topPadding, headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerView.invalidate();
	}

	private void updateHeaderState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setVisibility(View.VISIBLE);
			headArrowImageView.setVisibility(View.VISIBLE);
			headArrowImageView.clearAnimation();
			headArrowImageView.startAnimation(rotateUpAnimation);
			headTipsTextView.setText("松开即刷新");
			break;
		case PULL_To_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setVisibility(View.VISIBLE);
			headArrowImageView.setVisibility(View.VISIBLE);
			headArrowImageView.clearAnimation();
			// pullingDown is set only on the way back from RELEASE_To_REFRESH and is used up here
			// to turn the arrow back.
			if (pullingDown) {
				pullingDown = false;
				headArrowImageView.clearAnimation();
				headArrowImageView.startAnimation(rotateDownAnimation);
				headTipsTextView.setText("下拉刷新");
			} else {
				headTipsTextView.setText("下拉刷新");
			}
			break;
		case REFRESHING:
			setHeaderPadding(-headerContentHeight);
			headProgressBar.setVisibility(View.VISIBLE);
			headArrowImageView.clearAnimation();
			headArrowImageView.setVisibility(View.GONE);
			headTipsTextView.setText("努力加载中，请稍候");
			break;
		case DONE:
			// Hides the header and restores the arrow image for the next pull.
			setHeaderPadding(-headerHeight);
			headArrowImageView.clearAnimation();
			headArrowImageView.setImageResource(R.drawable.pull_refresh_top);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setText("");
			break;
		}
	}

	/**
	 * Outside onTouchEvent this is the only way the header leaves REFRESHING.
	 */
	public void resetHeaderState() {
		state = DONE;
		updateHeaderState();
	}

	/**
	 * Measures a view before it is laid out.
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is left unconstrained, since the view has no parent yet.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is used exactly; otherwise the height is unconstrained, so the
		// view reports its wrap_content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
