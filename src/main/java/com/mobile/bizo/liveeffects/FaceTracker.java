/*
 * Finds facial landmark points in camera frames, alternating cheap optical-flow tracking of the
 * face box with full box detection. On a downscaled copy of each frame, corner points seeded
 * inside the last box are followed with pyramidal Lucas-Kanade flow, and the median motion of the
 * surviving points shifts the box. When flow is off, keeps too few points or has run
 * maxTrackedFrames frames, the box is detected again through MainActivity and new corners are
 * seeded. Landmarks are then found inside the box at full resolution and averaged over recent,
 * nearly identical boxes.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.common.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.video.Video;

public final class FaceTracker {
	/**
	 * Current face box in full-resolution input coordinates, updated in place and exposed by
	 * getFaceRect.
	 */
	private BoundedRect faceRect;
	/**
	 * Box of the last frame that produced landmarks; a tracked frame shifts it by the median flow
	 * to get the new faceRect.
	 */
	private BoundedRect trackingRect;
	/**
	 * faceRect scaled into smallFrame coordinates and clipped to it; corners are seeded only
	 * inside it.
	 */
	private BoundedRect roiRect;
	
	/**
	 * Downscaled input used for optical flow and corner seeding.
	 */
	private Mat smallFrame;
	/**
	 * smallFrame of the previous tracked or detected frame, paired with prevPoints for the next
	 * flow step.
	 */
	private Mat prevFrame;
	private MatOfPoint2f prevPoints;

	/**
	 * Landmark output array, reused across calls and reallocated only when the point count
	 * changes.
	 */
	private Point[] facePoints;
	/**
	 * Largest per-frame point motion accepted, in smallFrame pixels.
	 */
	private float maxDistance;
	/**
	 * Frames tracked since the last detection; detection restarts once it reaches
	 * maxTrackedFrames.
	 */
	private int frameCount;
	private final int maxTrackedFrames;
	private boolean tracking;
	
	/**
	 * Up to four recent FaceSamples, oldest first, for smoothPose; cleared when a frame yields no
	 * face.
	 */
	private List poseHistory = new LinkedList();

	private Mat detectFrame;

	public FaceTracker(int maxTrackedFrames) {
		this.maxTrackedFrames = maxTrackedFrames;
		smallFrame = new Mat();
		prevFrame = new Mat();
		detectFrame = new Mat();
		prevPoints = new MatOfPoint2f();
		faceRect = new BoundedRect();
		trackingRect = new BoundedRect();
		roiRect = new BoundedRect();
	}

	public BoundedRect getFaceRect() {
		return faceRect;
	}

	/**
	 * Returns the smoothed landmark points for input, or null when no face box is found; startTime
	 * only feeds the timing logs.
	 */
	public Point[] track(Mat input, long startTime) {
		boolean faceDetected = false;
		Log.i("test", "tracking start: "+(System.nanoTime() - startTime) / 1000000+" ms");
		// Example: a 1280x720 input has 921600 pixels; a quarter is 230400, capped to 172800, so
		// the scale is sqrt(921600 / 172800), about 2.31.
		int maxPixels = 240 * 240 * 3;
		double targetPixels = Math.min(input.width() * input.height() / 4, maxPixels);
		double optFlowScale = Math.max(1.0, Math.sqrt((input.width() * input.height()) / targetPixels));
		Log.i("test", "width="+input.width()+", height="+input.height()+", optFlowScale="+optFlowScale);
		// With that 2.31 scale the small frame is 554x311.
		Imgproc.resize(input, smallFrame, new Size((int) (input.width() / optFlowScale), (int) (input.height() / optFlowScale)));
		Log.i("test", "tracking init done: "+(System.nanoTime() - startTime) / 1000000+" ms");
		// Flow runs only while tracking and before maxTrackedFrames tracked frames; otherwise the
		// detection branch below runs.
		if (tracking && frameCount < maxTrackedFrames) {
			MatOfPoint2f curPoints = new MatOfPoint2f();
			MatOfByte curStatus = new MatOfByte();
			MatOfFloat err = new MatOfFloat();
			// 21x21 search window with 3 pyramid levels; status marks which points were found.
			Video.calcOpticalFlowPyrLK(prevFrame, smallFrame, prevPoints, curPoints, curStatus, err, new Size(21, 21), 3);
			Log.i("test", "tracking optFlow done: "+(System.nanoTime() - startTime) / 1000000+" ms");
			Point[] prev = prevPoints.toArray();
			Point[] cur = curPoints.toArray();
			byte[] status = curStatus.toArray();
			curPoints.release();
			curStatus.release();
			err.release();
			// filter out points that are too far
			List goodPoints = new LinkedList();
			List dx = new LinkedList();
			List dy = new LinkedList();
			for (int i = cur.length - 1; i >= 0; --i) {
				Point a = prev[i];
				Point b = cur[i];
				// Lost points and points that moved farther than maxDistance are dropped.
				if (status[i] > 0) {
					double distance = Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
					if (distance <= maxDistance) {
						goodPoints.add(b);
						// Displacements are truncated to whole smallFrame pixels before taking the
						// median.
						dx.add((int) (b.x - a.x));
						dy.add((int) (b.y - a.y));
					}
				}
			}
			Log.i("test", "tracking diffs done: "+(System.nanoTime() - startTime) / 1000000+" ms");
			// The current small frame and the surviving points become the base for the next flow
			// step.
			smallFrame.copyTo(prevFrame);
			prevPoints.release();
			prevPoints = new MatOfPoint2f((Point[]) goodPoints.toArray(new Point[0]));
			// More than 10 surviving points are needed to keep tracking; with 10 or fewer, this
			// frame falls through to detection.
			tracking = goodPoints.size() > 10;
			// find median position difference for detected box
			if (tracking) {
				Collections.sort(dx);
				Collections.sort(dy);
				// Median displacement scaled back to input pixels. Example: sorted dx of -2, 0, 1,
				// 3 picks index 2, value 1, and 1 times 2.31 truncates to a 1-pixel shift... more
				// precisely (int) 2.31 gives 2.
				int medX = (int) ((Integer) dx.get(dx.size() / 2) * optFlowScale);
				int medY = (int) ((Integer) dy.get(dy.size() / 2) * optFlowScale);
				// The box keeps its size; only its position moves.
				faceRect.setRect(trackingRect.x + medX, trackingRect.y + medY, trackingRect.width, trackingRect.height);
				faceDetected = true;
				frameCount++;
			}
		}
		Log.i("test", "tracking done: "+(System.nanoTime() - startTime) / 1000000+" ms");
		// try to detect face box again
		if (!faceDetected) {
			// Example: for 1280x720, a sixth is 153600, capped to 129600, so the scale is about
			// 2.67 and the detect frame is 480x270.
			targetPixels = Math.min(input.width() * input.height() / 6, 360 * 360);
			double detectScale = Math.max(1.0, Math.sqrt((input.width() * input.height()) / targetPixels));
			Imgproc.resize(input, detectFrame, new Size((int) (input.width() / detectScale), (int) (input.height() / detectScale)));

			// Boxes arrive as groups of four values used as x, y, width and height in detectFrame
			// pixels; only the first box is used.
			Double[] rectsArr = MainActivity.detectFacesBoxes(detectFrame.getNativeObjAddr());
			if (rectsArr.length / 4 > 0) {
				// Scaled back from detectFrame to input coordinates.
				faceRect.setRect((int) (rectsArr[0] * detectScale),
						(int) (rectsArr[1] * detectScale),
						(int) (rectsArr[2] * detectScale),
						(int) (rectsArr[3] * detectScale));
				faceDetected = true;
				// restart tracking with new position
				roiRect.setRect(
						(int) (faceRect.x / optFlowScale),
						(int) (faceRect.y / optFlowScale), 
						(int) (faceRect.width / optFlowScale),
						(int) (faceRect.height / optFlowScale));
				MatOfPoint corners = new MatOfPoint();
				BoundedRect.clipRect(roiRect, roiRect, smallFrame);
				// Up to 100 corners with quality level 0.01 and at least 10 pixels apart, searched
				// only inside the box.
				Imgproc.goodFeaturesToTrack(new Mat(smallFrame, roiRect), corners, 100, 0.01, 10);
				Point[] points = corners.toArray();
				corners.release();
				// Corners are relative to the sub-matrix, so the box origin is added back to get
				// smallFrame coordinates.
				for (Point point : points) {
					point.x += roiRect.x;
					point.y += roiRect.y;
				}
				prevPoints.release();
				prevPoints = new MatOfPoint2f(points);
				smallFrame.copyTo(prevFrame);
				// allowed distance for tracked points
				maxDistance = roiRect.width * 0.20f;
				tracking = true;
				frameCount = 0;
			}
		}
		Log.i("test", "face box detect done: "+(System.nanoTime() - startTime) / 1000000+" ms");
		if (faceDetected) {
			Log.i("test", "faceRect="+faceRect.toString());
			// Landmarks are found on the full-resolution input within faceRect; values come as x,
			// y pairs, so the count is half the array length.
			Double[] facePointsArr = MainActivity.detectFaceInBox(input.getNativeObjAddr(), faceRect.x, faceRect.y, faceRect.width, faceRect.height);
			int facePointsCount = facePointsArr.length / 2;
			if (facePoints == null || facePoints.length != facePointsCount) {
				allocatePoints(facePointsCount);
			}
			// smooth
			Double[] pointsSmoothed = smoothPose(facePointsArr, poseHistory);
			for (int i = 0; i < facePoints.length; ++i) {
				facePoints[i].x = pointsSmoothed[i * 2];
				facePoints[i].y = pointsSmoothed[i * 2 + 1];
			}
			// Stored so the next tracked frame shifts from this box.
			trackingRect.setRect(faceRect.x, faceRect.y, faceRect.width, faceRect.height);
			Log.i("test", "face pose detect done: "+(System.nanoTime() - startTime) / 1000000+" ms");
			return facePoints;
		} else {
			// Clearing history on a miss keeps later smoothing from mixing in boxes from before
			// the face was lost.
			poseHistory.clear();
			return null;
		}
	}
	
	/**
	 * Adds the current box and pose to history (capped at four, oldest dropped), then averages the
	 * poses of entries whose boxes overlap the current one by more than 0.985 of the larger area.
	 * Example: two 100x100 boxes 1 pixel apart overlap 9900/10000 = 0.99 and are averaged; 2
	 * pixels apart gives 0.98 and is left out.
	 */
	private Double[] smoothPose(Double[] newPose, List history) {
		// globally smoother face pose
		FaceSample sample = new FaceSample(faceRect.copyRect(), newPose);
		history.add(sample);
		if (history.size() > 4) {
			history.remove(0);
		}
		List samples = new LinkedList();
		// find similar boxes
		for (int i = history.size() - 1; i >= 0 ; --i) {
			FaceSample other = (FaceSample) history.get(i);
			double interSize = BoundedRect.intersectionArea(sample.rect, other.rect);
			double normInter = interSize / Math.max(sample.rect.area(), other.rect.area());
			if (normInter > 0.985) {
				samples.add(other);
			}
		}
		Double[] result = new Double[newPose.length];
		Arrays.fill(result, 0d);
		// smooth similar boxes
		int all = samples.size();
		for (Iterator iterator = samples.iterator(); iterator.hasNext();) {
			FaceSample similar = (FaceSample) iterator.next();
			for (int i = 0; i < similar.pose.length; ++i) {
				result[i] += similar.pose[i];
			}
		}
		for (int i = 0 ; i < result.length; ++i) {
			result[i] = result[i] / all;
		}
		return result;
	}

	/**
	 * Makes the next track call detect the box instead of following points; history and frameCount
	 * stay as they are.
	 */
	public void reset() {
		tracking = false;
	}

	private void allocatePoints(int facePointsCount) {
		facePoints = new Point[facePointsCount];
		for (int i = 0; i < facePoints.length; ++i) {
			facePoints[i] = new Point();
		}
	}
}
