/*
 * Stand-in for the native face detector library "face_detector" (its trained model can't be had).
 * Implements MainActivity's natives init, detectFacesBoxes and detectFaceInBox.
 *
 * Frames are OpenCV 4 cv::Mat objects, read through a mirror of cv::Mat's field layout (no OpenCV
 * headers). The face is the bounding box of the largest bright region (pixels >= BRIGHT, joined
 * 4-way) of an 8-bit one-channel frame; the landmarks are a 68-point mean face shape (iBUG 68
 * order) read by init from a text file of 68 lines "x y", coordinates in 0..1 of the face box.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

#define BRIGHT 128
/* A bright region of fewer pixels is noise, not a face. */
#define MIN_FACE_PIXELS 64
#define SHAPE_POINTS 68

/* OpenCV 4's cv::Mat fields, in order. */
typedef struct {
	int flags, dims, rows, cols;
	unsigned char *data, *datastart, *dataend, *datalimit;
	void *allocator, *u;
	int *size_p;
	size_t *step_p;
	size_t step_buf[2];
} Mat;

#define CV_MAT_TYPE_MASK 0xFFF
#define CV_8UC1 0

static double shape[SHAPE_POINTS * 2];
static int shape_loaded = 0;

static jobjectArray to_double_array(JNIEnv *env, const double *values, int count)
{
	jclass double_class = (*env)->FindClass(env, "java/lang/Double");
	jmethodID value_of = (*env)->GetStaticMethodID(env, double_class, "valueOf", "(D)Ljava/lang/Double;");
	jobjectArray result = (*env)->NewObjectArray(env, count, double_class, NULL);
	int i;
	for (i = 0; i < count; i++) {
		jobject boxed = (*env)->CallStaticObjectMethod(env, double_class, value_of, values[i]);
		(*env)->SetObjectArrayElement(env, result, i, boxed);
		(*env)->DeleteLocalRef(env, boxed);
	}
	return result;
}

/* Reads the mean shape; an unreadable or short file throws java.io.IOException. */
JNIEXPORT void JNICALL Java_com_mobile_bizo_liveeffects_MainActivity_init(JNIEnv *env, jclass cls, jstring path)
{
	const char *file_name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *file = fopen(file_name, "r");
	int read = 0;
	if (file != NULL) {
		while (read < SHAPE_POINTS
				&& fscanf(file, "%lf %lf", &shape[read * 2], &shape[read * 2 + 1]) == 2) {
			read++;
		}
		fclose(file);
	}
	(*env)->ReleaseStringUTFChars(env, path, file_name);
	shape_loaded = read == SHAPE_POINTS;
	if (!shape_loaded) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"),
				"Can't read the 68-point face shape");
	}
}

/*
 * Returns {x, y, width, height} of the largest bright region in the Mat's pixels, or an empty
 * array when there is none (or the Mat is not 8-bit one-channel).
 */
JNIEXPORT jobjectArray JNICALL Java_com_mobile_bizo_liveeffects_MainActivity_detectFacesBoxes(JNIEnv *env, jclass cls, jlong address)
{
	const Mat *mat = (const Mat *) (intptr_t) address;
	int rows = mat->rows, cols = mat->cols;
	int best_count = 0;
	double box[4];
	unsigned char *seen;
	int *stack;
	int start;

	if (mat->dims != 2 || (mat->flags & CV_MAT_TYPE_MASK) != CV_8UC1 || rows <= 0 || cols <= 0) {
		return to_double_array(env, NULL, 0);
	}
	seen = calloc((size_t) rows * cols, 1);
	stack = malloc(sizeof(int) * (size_t) rows * cols);
	for (start = 0; start < rows * cols; start++) {
		int top = 0, count = 0;
		int min_x = cols, min_y = rows, max_x = -1, max_y = -1;
		if (seen[start] || mat->data[(start / cols) * mat->step_buf[0] + start % cols] < BRIGHT) {
			continue;
		}
		/* Flood fill from start; each pixel is pushed once, when it is first seen. */
		seen[start] = 1;
		stack[top++] = start;
		while (top > 0) {
			int p = stack[--top];
			int x = p % cols, y = p / cols;
			int n, neighbours[4];
			count++;
			if (x < min_x) min_x = x;
			if (x > max_x) max_x = x;
			if (y < min_y) min_y = y;
			if (y > max_y) max_y = y;
			neighbours[0] = x > 0 ? p - 1 : -1;
			neighbours[1] = x < cols - 1 ? p + 1 : -1;
			neighbours[2] = y > 0 ? p - cols : -1;
			neighbours[3] = y < rows - 1 ? p + cols : -1;
			for (n = 0; n < 4; n++) {
				int q = neighbours[n];
				if (q >= 0 && !seen[q] && mat->data[(q / cols) * mat->step_buf[0] + q % cols] >= BRIGHT) {
					seen[q] = 1;
					stack[top++] = q;
				}
			}
		}
		if (count > best_count) {
			best_count = count;
			box[0] = min_x;
			box[1] = min_y;
			box[2] = max_x - min_x + 1;
			box[3] = max_y - min_y + 1;
		}
	}
	free(stack);
	free(seen);
	return to_double_array(env, box, best_count >= MIN_FACE_PIXELS ? 4 : 0);
}

/*
 * Returns the mean shape mapped into the given box: {x0, y0, x1, y1, ..., x67, y67} in the box's
 * coordinates; empty until init has read a shape. The frame itself is not looked at.
 */
JNIEXPORT jobjectArray JNICALL Java_com_mobile_bizo_liveeffects_MainActivity_detectFaceInBox(JNIEnv *env, jclass cls, jlong address, jint x, jint y, jint width, jint height)
{
	double points[SHAPE_POINTS * 2];
	int i;
	if (!shape_loaded) {
		return to_double_array(env, NULL, 0);
	}
	for (i = 0; i < SHAPE_POINTS; i++) {
		points[i * 2] = x + shape[i * 2] * width;
		points[i * 2 + 1] = y + shape[i * 2 + 1] * height;
	}
	return to_double_array(env, points, SHAPE_POINTS * 2);
}
