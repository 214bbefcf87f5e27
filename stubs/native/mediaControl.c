/*
 * Stand-in for libmediaControl.so, the closed native media library of the live classroom (camera,
 * microphone, media server, status server, file server and players). It binds every native method
 * of com.easemob.alading.jni.imp by its JNI name.
 *
 * The pixel conversions are computed here (BT.601, studio swing, 4:2:0 with 2x2 chroma averages):
 *   rgb2i420     ARGB ints -> I420 (Y plane, U plane, V plane)
 *   rgb2yuv      ARGB ints -> NV21 (Y plane, interleaved V,U)
 *   rgb2yuv420sp ARGB ints -> NV12 (Y plane, interleaved U,V)
 *   abrg2nv12    ABGR ints (0xAABBGGRR, as GL reads them) -> NV12
 *   nv212nv12rotate / nv212i420rotate  NV21 -> NV12 / I420, turned clockwise by 0, 90, 180 or 270
 *                degrees into `result` (a new array when it is null or too small), which is returned
 *   abgr2argb    swaps the R and B bytes of each int of buf into raw, and returns raw
 * Everything else forwards to the Java part, standin.media.NativeBridge, found through the class
 * loader of the calling class: static method <Class>_<method>(Object self, the same arguments).
 */
#include <jni.h>
#include <stdlib.h>

static jclass bridge_class;

static jclass bridge(JNIEnv *env, jobject self, jboolean is_class)
{
    if (bridge_class) return bridge_class;
    jclass cls = is_class ? (jclass) self : (*env)->GetObjectClass(env, self);
    jclass class_class = (*env)->FindClass(env, "java/lang/Class");
    jmethodID get_loader = (*env)->GetMethodID(env, class_class, "getClassLoader", "()Ljava/lang/ClassLoader;");
    jobject loader = (*env)->CallObjectMethod(env, cls, get_loader);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass loader_class = (*env)->FindClass(env, "java/lang/ClassLoader");
    jmethodID load = (*env)->GetMethodID(env, loader_class, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
    jstring name = (*env)->NewStringUTF(env, "standin.media.NativeBridge");
    jobject found = (*env)->CallObjectMethod(env, loader, load, name);
    if ((*env)->ExceptionCheck(env) || !found) return NULL;
    bridge_class = (jclass) (*env)->NewGlobalRef(env, found);
    return bridge_class;
}

static jmethodID method(JNIEnv *env, jobject self, jboolean is_class, const char *name, const char *sig, jclass *cls)
{
    *cls = bridge(env, self, is_class);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

static void fwd_void(JNIEnv *env, jobject self, jboolean is_class, const char *name, const char *sig, jvalue *args)
{
    jclass cls;
    jmethodID m = method(env, self, is_class, name, sig, &cls);
    if (m) (*env)->CallStaticVoidMethodA(env, cls, m, args);
}

static jint fwd_int(JNIEnv *env, jobject self, jboolean is_class, const char *name, const char *sig, jvalue *args)
{
    jclass cls;
    jmethodID m = method(env, self, is_class, name, sig, &cls);
    return m ? (*env)->CallStaticIntMethodA(env, cls, m, args) : -1;
}

#define O "Ljava/lang/Object;"
#define S "Ljava/lang/String;"
#define IMP(cls, name) JNICALL Java_com_easemob_alading_jni_imp_##cls##_##name
/* instance method forwards: self is the Java object */
#define VOID0(cls, name) void IMP(cls, name)(JNIEnv *env, jobject self) \
    { jvalue a[1]; a[0].l = self; fwd_void(env, self, 0, #cls "_" #name, "(" O ")V", a); }
#define INT0(cls, name) jint IMP(cls, name)(JNIEnv *env, jobject self) \
    { jvalue a[1]; a[0].l = self; return fwd_int(env, self, 0, #cls "_" #name, "(" O ")I", a); }
#define INTJ(cls, name) jint IMP(cls, name)(JNIEnv *env, jobject self, jlong id) \
    { jvalue a[2]; a[0].l = self; a[1].j = id; return fwd_int(env, self, 0, #cls "_" #name, "(" O "J)I", a); }

/* ---- InitEnvironment ---- */
void IMP(InitEnvironment, initJniEnvironment)(JNIEnv *env, jclass cls, jobject app)
{ jvalue a[2]; a[0].l = cls; a[1].l = app; fwd_void(env, cls, 1, "InitEnvironment_initJniEnvironment", "(" O O ")V", a); }

/* ---- MediaControlUnit: media server link ---- */
VOID0(MediaControlUnit, initObj)
VOID0(MediaControlUnit, destroy)
VOID0(MediaControlUnit, destroy2)

void IMP(MediaControlUnit, create)(JNIEnv *env, jobject self, jint user_id, jint room_id, jint vtype, jstring host, jshort port, jobject context)
{
    jvalue a[7];
    a[0].l = self; a[1].i = user_id; a[2].i = room_id; a[3].i = vtype; a[4].l = host; a[5].s = port; a[6].l = context;
    fwd_void(env, self, 0, "MediaControlUnit_create", "(" O "III" S "S" O ")V", a);
}

jint IMP(MediaControlUnit, sendMsg)(JNIEnv *env, jobject self, jint type, jobject obj)
{ jvalue a[3]; a[0].l = self; a[1].i = type; a[2].l = obj; return fwd_int(env, self, 0, "MediaControlUnit_sendMsg", "(" O "I" O ")I", a); }

jint IMP(MediaControlUnit, getTime)(JNIEnv *env, jobject self, jobject minute)
{ jvalue a[2]; a[0].l = self; a[1].l = minute; return fwd_int(env, self, 0, "MediaControlUnit_getTime", "(" O O ")I", a); }

/* ---- pixel conversions ---- */
enum { I420, NV12, NV21 };

static void to_yuv(const jint *px, int w, int h, int abgr, int layout, unsigned char *out)
{
    int cw = (w + 1) / 2, ch = (h + 1) / 2, x, y;
    unsigned char *yp = out, *c1 = out + w * h, *c2 = c1 + cw * ch;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            jint p = px[y * w + x];
            int r = abgr ? p & 0xff : (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = abgr ? (p >> 16) & 0xff : p & 0xff;
            yp[y * w + x] = (unsigned char) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
        }
    for (y = 0; y < ch; y++)
        for (x = 0; x < cw; x++) {
            int r = 0, g = 0, b = 0, n = 0, dx, dy, u, v;
            for (dy = 0; dy < 2; dy++)
                for (dx = 0; dx < 2; dx++) {
                    int sx = 2 * x + dx, sy = 2 * y + dy;
                    if (sx >= w || sy >= h) continue;
                    jint p = px[sy * w + sx];
                    r += abgr ? p & 0xff : (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += abgr ? (p >> 16) & 0xff : p & 0xff;
                    n++;
                }
            r /= n; g /= n; b /= n;
            u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
            v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
            if (layout == I420) {
                c1[y * cw + x] = (unsigned char) u;
                c2[y * cw + x] = (unsigned char) v;
            } else {
                c1[2 * (y * cw + x)] = (unsigned char) (layout == NV12 ? u : v);
                c1[2 * (y * cw + x) + 1] = (unsigned char) (layout == NV12 ? v : u);
            }
        }
}

static jbyteArray convert(JNIEnv *env, jintArray buf, jint w, jint h, int abgr, int layout)
{
    if (!buf || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, buf) < w * h) return NULL;
    jsize size = w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2);
    jbyteArray result = (*env)->NewByteArray(env, size);
    if (!result) return NULL;
    jint *px = (*env)->GetIntArrayElements(env, buf, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, result, NULL);
    to_yuv(px, w, h, abgr, layout, (unsigned char *) out);
    (*env)->ReleaseByteArrayElements(env, result, out, 0);
    (*env)->ReleaseIntArrayElements(env, buf, px, JNI_ABORT);
    return result;
}

jbyteArray IMP(MediaControlUnit, rgb2yuv)(JNIEnv *env, jclass c, jintArray buf, jint w, jint h)
{ return convert(env, buf, w, h, 0, NV21); }
jbyteArray IMP(MediaControlUnit, rgb2i420)(JNIEnv *env, jclass c, jintArray buf, jint w, jint h)
{ return convert(env, buf, w, h, 0, I420); }
jbyteArray IMP(MediaControlUnit, rgb2yuv420sp)(JNIEnv *env, jclass c, jintArray buf, jint w, jint h)
{ return convert(env, buf, w, h, 0, NV12); }
jbyteArray IMP(MediaControlUnit, abrg2nv12)(JNIEnv *env, jclass c, jintArray buf, jint w, jint h)
{ return convert(env, buf, w, h, 1, NV12); }

jintArray IMP(MediaControlUnit, abgr2argb)(JNIEnv *env, jclass c, jintArray buf, jintArray raw, jint w, jint h)
{
    jsize n = w * h, i;
    if (!buf || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, buf) < n) return raw;
    if (!raw || (*env)->GetArrayLength(env, raw) < n) raw = (*env)->NewIntArray(env, n);
    if (!raw) return NULL;
    jint *src = (*env)->GetIntArrayElements(env, buf, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, raw, NULL);
    for (i = 0; i < n; i++) {
        unsigned int p = (unsigned int) src[i];
        dst[i] = (jint) ((p & 0xff00ff00u) | ((p & 0xffu) << 16) | ((p >> 16) & 0xffu));
    }
    (*env)->ReleaseIntArrayElements(env, raw, dst, 0);
    (*env)->ReleaseIntArrayElements(env, buf, src, JNI_ABORT);
    return raw;
}

/* Source pixel (of a w x h plane) that lands on (xo, yo) after a clockwise turn by angle. */
static int source_index(int angle, int w, int h, int xo, int yo)
{
    switch (angle) {
    case 90: return (h - 1 - xo) * w + yo;
    case 180: return (h - 1 - yo) * w + (w - 1 - xo);
    case 270: return xo * w + (w - 1 - yo);
    default: return yo * w + xo;
    }
}

static jbyteArray rotate_nv21(JNIEnv *env, jbyteArray yuv, jbyteArray result, jint w, jint h, jint angle, int layout)
{
    int cw = (w + 1) / 2, ch = (h + 1) / 2, x, y;
    jsize size = w * h + 2 * cw * ch;
    angle = ((angle % 360) + 360) % 360;
    if (angle % 90) angle = 0;
    if (!yuv || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, yuv) < size) return result;
    if (!result || (*env)->GetArrayLength(env, result) < size) result = (*env)->NewByteArray(env, size);
    if (!result) return NULL;
    int turned = angle == 90 || angle == 270;
    int ow = turned ? h : w, oh = turned ? w : h, ocw = turned ? ch : cw, och = turned ? cw : ch;
    jbyte *src = (*env)->GetByteArrayElements(env, yuv, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, result, NULL);
    const jbyte *vu = src + w * h;
    jbyte *c1 = dst + ow * oh, *c2 = c1 + ocw * och;
    for (y = 0; y < oh; y++)
        for (x = 0; x < ow; x++)
            dst[y * ow + x] = src[source_index(angle, w, h, x, y)];
    for (y = 0; y < och; y++)
        for (x = 0; x < ocw; x++) {
            int s = source_index(angle, cw, ch, x, y), o = y * ocw + x;
            jbyte v = vu[2 * s], u = vu[2 * s + 1];
            if (layout == I420) {
                c1[o] = u;
                c2[o] = v;
            } else {
                c1[2 * o] = u;
                c1[2 * o + 1] = v;
            }
        }
    (*env)->ReleaseByteArrayElements(env, result, dst, 0);
    (*env)->ReleaseByteArrayElements(env, yuv, src, JNI_ABORT);
    return result;
}

jbyteArray IMP(MediaControlUnit, nv212nv12rotate)(JNIEnv *env, jclass c, jbyteArray yuv, jbyteArray result, jint w, jint h, jint angle)
{ return rotate_nv21(env, yuv, result, w, h, angle, NV12); }
jbyteArray IMP(MediaControlUnit, nv212i420rotate)(JNIEnv *env, jclass c, jbyteArray yuv, jbyteArray result, jint w, jint h, jint angle)
{ return rotate_nv21(env, yuv, result, w, h, angle, I420); }

/* ---- MediaPlayUnit: courseware player ---- */
VOID0(MediaPlayUnit, stop)
VOID0(MediaPlayUnit, play)

void IMP(MediaPlayUnit, create)(JNIEnv *env, jobject self, jstring movie, jobject context)
{ jvalue a[3]; a[0].l = self; a[1].l = movie; a[2].l = context; fwd_void(env, self, 0, "MediaPlayUnit_create", "(" O S O ")V", a); }
void IMP(MediaPlayUnit, pause)(JNIEnv *env, jobject self, jboolean pause)
{ jvalue a[2]; a[0].l = self; a[1].z = pause; fwd_void(env, self, 0, "MediaPlayUnit_pause", "(" O "Z)V", a); }
void IMP(MediaPlayUnit, seek)(JNIEnv *env, jobject self, jint value)
{ jvalue a[2]; a[0].l = self; a[1].i = value; fwd_void(env, self, 0, "MediaPlayUnit_seek", "(" O "I)V", a); }
void IMP(MediaPlayUnit, deleteVideoData)(JNIEnv *env, jobject self, jintArray data)
{ jvalue a[2]; a[0].l = self; a[1].l = data; fwd_void(env, self, 0, "MediaPlayUnit_deleteVideoData", "(" O "[I)V", a); }

/* ---- StatusControlUnit: status server ---- */
INT0(StatusControlUnit, startClass)
INT0(StatusControlUnit, getClassState)
INT0(StatusControlUnit, startTag)
INT0(StatusControlUnit, getTagUsers)
INT0(StatusControlUnit, startShare)
INT0(StatusControlUnit, getShareUsers)
INT0(StatusControlUnit, applicationShare)
INT0(StatusControlUnit, cancelApplication)
INTJ(StatusControlUnit, stopClass)
INTJ(StatusControlUnit, stopTag)
INTJ(StatusControlUnit, stopShare)
INTJ(StatusControlUnit, cancelShare)

jint IMP(StatusControlUnit, replyShare)(JNIEnv *env, jobject self, jlong id, jint flag)
{ jvalue a[3]; a[0].l = self; a[1].j = id; a[2].i = flag; return fwd_int(env, self, 0, "StatusControlUnit_replyShare", "(" O "JI)I", a); }
jint IMP(StatusControlUnit, sendP2pMsg)(JNIEnv *env, jobject self, jint to, jstring msg, jint length)
{ jvalue a[4]; a[0].l = self; a[1].i = to; a[2].l = msg; a[3].i = length; return fwd_int(env, self, 0, "StatusControlUnit_sendP2pMsg", "(" O "I" S "I)I", a); }
jint IMP(StatusControlUnit, sendP2allMsg)(JNIEnv *env, jobject self, jstring msg, jint length)
{ jvalue a[3]; a[0].l = self; a[1].l = msg; a[2].i = length; return fwd_int(env, self, 0, "StatusControlUnit_sendP2allMsg", "(" O S "I)I", a); }

/* ---- VoiceControlUnit: voice messages (names with '_' take "_1" in JNI) ---- */
INT0(VoiceControlUnit, stop)

jint IMP(VoiceControlUnit, pause)(JNIEnv *env, jobject self, jint how)
{ jvalue a[2]; a[0].l = self; a[1].i = how; return fwd_int(env, self, 0, "VoiceControlUnit_pause", "(" O "I)I", a); }
jint IMP(VoiceControlUnit, seek)(JNIEnv *env, jobject self, jint percent)
{ jvalue a[2]; a[0].l = self; a[1].i = percent; return fwd_int(env, self, 0, "VoiceControlUnit_seek", "(" O "I)I", a); }
jint IMP(VoiceControlUnit, get_1time_1length)(JNIEnv *env, jobject self)
{ jvalue a[1]; a[0].l = self; return fwd_int(env, self, 0, "VoiceControlUnit_get_time_length", "(" O ")I", a); }
void IMP(VoiceControlUnit, sms_1voice_1record)(JNIEnv *env, jobject self, jstring name)
{ jvalue a[2]; a[0].l = self; a[1].l = name; fwd_void(env, self, 0, "VoiceControlUnit_sms_voice_record", "(" O S ")V", a); }
void IMP(VoiceControlUnit, sms_1voice_1record_1delete)(JNIEnv *env, jobject self)
{ jvalue a[1]; a[0].l = self; fwd_void(env, self, 0, "VoiceControlUnit_sms_voice_record_delete", "(" O ")V", a); }
void IMP(VoiceControlUnit, sms_1voice_1play)(JNIEnv *env, jobject self, jstring name)
{ jvalue a[2]; a[0].l = self; a[1].l = name; fwd_void(env, self, 0, "VoiceControlUnit_sms_voice_play", "(" O S ")V", a); }

/* ---- file server transfers ---- */
void IMP(FileUploadUnit, create)(JNIEnv *env, jobject self, jint user_id, jint room_id, jstring path, jstring tag, jstring dir, jint type, jstring md5)
{
    jvalue a[8];
    a[0].l = self; a[1].i = user_id; a[2].i = room_id; a[3].l = path; a[4].l = tag; a[5].l = dir; a[6].i = type; a[7].l = md5;
    fwd_void(env, self, 0, "FileUploadUnit_create", "(" O "II" S S S "I" S ")V", a);
}

void IMP(FileDownLoadUnit, create)(JNIEnv *env, jobject self, jint owner, jint room_id, jint file_type, jstring path, jstring tag, jstring dir, jint type, jstring md5)
{
    jvalue a[9];
    a[0].l = self; a[1].i = owner; a[2].i = room_id; a[3].i = file_type; a[4].l = path; a[5].l = tag; a[6].l = dir; a[7].i = type; a[8].l = md5;
    fwd_void(env, self, 0, "FileDownLoadUnit_create", "(" O "III" S S S "I" S ")V", a);
}
