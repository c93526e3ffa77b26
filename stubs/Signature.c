/*
 * Stand-in for the native "Signature" scan engine (libSignature.so), which is outside code that
 * can't be had here. Written from its Java callers in scanner/SignatureLib: it loads the virus
 * database's signatures, finds their bytes in a file, reads a dex file's own signature, and lets
 * a local folder stand for the upload and download server.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <sqlite3.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define JNI(name) JNICALL Java_com_elneren_securefilemanager_scanner_SignatureLib_##name

struct row {
	char *name, *signature, *type;
	unsigned char *bytes;
	size_t length;
};

static struct row *rows;
static int rowCount;
static int updateInProgress;

static void dropRows(void)
{
	for (int i = 0; i < rowCount; i++) {
		free(rows[i].name);
		free(rows[i].signature);
		free(rows[i].type);
		free(rows[i].bytes);
	}
	free(rows);
	rows = NULL;
	rowCount = 0;
}

static char *copyText(const unsigned char *text)
{
	return strdup(text ? (const char *) text : "");
}

/* The signature column is the hex text of the bytes to look for. */
static unsigned char *hexToBytes(const char *hex, size_t *length)
{
	size_t n = strlen(hex) / 2;
	unsigned char *bytes = malloc(n + 1);
	for (size_t i = 0; i < n; i++) {
		unsigned int value;
		if (sscanf(hex + 2 * i, "%2x", &value) != 1)
			break;
		bytes[i] = (unsigned char) value;
	}
	*length = n;
	return bytes;
}

static unsigned char *readWhole(const char *path, size_t *length)
{
	FILE *file = fopen(path, "rb");
	if (!file)
		return NULL;
	size_t capacity = 65536, used = 0, got;
	unsigned char *data = malloc(capacity);
	while ((got = fread(data + used, 1, capacity - used, file)) > 0) {
		used += got;
		if (used == capacity)
			data = realloc(data, capacity *= 2);
	}
	fclose(file);
	*length = used;
	return data;
}

static int copyFile(const char *from, const char *to)
{
	size_t length;
	unsigned char *data = readWhole(from, &length);
	if (!data)
		return 0;
	FILE *out = fopen(to, "wb");
	int ok = out && fwrite(data, 1, length, out) == length;
	if (out && fclose(out) != 0)
		ok = 0;
	free(data);
	return ok;
}

static const char *baseName(const char *path)
{
	const char *slash = strrchr(path, '/');
	return slash ? slash + 1 : path;
}

JNIEXPORT jboolean JNI(InitScanner)(JNIEnv *env, jobject self, jstring dbPath, jstring workDir)
{
	const char *path = (*env)->GetStringUTFChars(env, dbPath, NULL);
	sqlite3 *db = NULL;
	sqlite3_stmt *query;
	jboolean loaded = JNI_FALSE;
	dropRows();
	if (sqlite3_open_v2(path, &db, SQLITE_OPEN_READONLY, NULL) == SQLITE_OK
			&& sqlite3_prepare_v2(db, "SELECT name, signature, type FROM virusTable", -1, &query, NULL) == SQLITE_OK) {
		while (sqlite3_step(query) == SQLITE_ROW) {
			rows = realloc(rows, (rowCount + 1) * sizeof(struct row));
			struct row *row = &rows[rowCount++];
			row->name = copyText(sqlite3_column_text(query, 0));
			row->signature = copyText(sqlite3_column_text(query, 1));
			row->type = copyText(sqlite3_column_text(query, 2));
			row->bytes = hexToBytes(row->signature, &row->length);
		}
		sqlite3_finalize(query);
		loaded = JNI_TRUE;
	}
	sqlite3_close(db);
	(*env)->ReleaseStringUTFChars(env, dbPath, path);
	return loaded;
}

JNIEXPORT jboolean JNI(DeInitScanner)(JNIEnv *env, jobject self)
{
	dropRows();
	return JNI_TRUE;
}

JNIEXPORT jboolean JNI(SetUpdateInProgressStatus)(JNIEnv *env, jobject self, jboolean status)
{
	updateInProgress = status;
	return JNI_TRUE;
}

/* "<name>#$#<signature>" of the first signature whose bytes the file holds, else "". */
JNIEXPORT jstring JNI(checkVirus)(JNIEnv *env, jobject self, jstring filePath)
{
	char found[4096] = "";
	const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
	size_t length;
	unsigned char *data = updateInProgress ? NULL : readWhole(path, &length);
	for (int i = 0; data && i < rowCount; i++) {
		if (rows[i].length > 0 && memmem(data, length, rows[i].bytes, rows[i].length)) {
			snprintf(found, sizeof found, "%s#$#%s", rows[i].name, rows[i].signature);
			break;
		}
	}
	free(data);
	(*env)->ReleaseStringUTFChars(env, filePath, path);
	return (*env)->NewStringUTF(env, found);
}

/* The hex of the SHA-1 field at offset 12 of a dex header. */
JNIEXPORT jstring JNI(GetDexSig)(JNIEnv *env, jobject self, jstring filePath)
{
	char hex[41] = "";
	unsigned char header[32];
	const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
	FILE *file = fopen(path, "rb");
	if (file && fread(header, 1, sizeof header, file) == sizeof header
			&& memcmp(header, "dex\n", 4) == 0) {
		for (int i = 0; i < 20; i++)
			sprintf(hex + 2 * i, "%02x", header[12 + i]);
	}
	if (file)
		fclose(file);
	(*env)->ReleaseStringUTFChars(env, filePath, path);
	return (*env)->NewStringUTF(env, hex);
}

/* The server's place for a device's file: <folder>/<deviceId>/<file name>. */
static jboolean transfer(JNIEnv *env, jstring filePath, jstring deviceId, jstring folder, int upload)
{
	const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
	const char *device = (*env)->GetStringUTFChars(env, deviceId, NULL);
	const char *server = (*env)->GetStringUTFChars(env, folder, NULL);
	char remote[4096];
	snprintf(remote, sizeof remote, "%s/%s", server, device);
	if (upload)
		mkdir(remote, 0700);
	snprintf(remote, sizeof remote, "%s/%s/%s", server, device, baseName(path));
	jboolean ok = upload ? copyFile(path, remote) : copyFile(remote, path);
	(*env)->ReleaseStringUTFChars(env, filePath, path);
	(*env)->ReleaseStringUTFChars(env, deviceId, device);
	(*env)->ReleaseStringUTFChars(env, folder, server);
	return ok;
}

JNIEXPORT jboolean JNI(UploadFile)(JNIEnv *env, jobject self, jstring filePath, jstring deviceId, jstring ftpPath)
{
	return transfer(env, filePath, deviceId, ftpPath, 1);
}

JNIEXPORT jboolean JNI(DownloadFile)(JNIEnv *env, jobject self, jstring filePath, jstring deviceId, jstring ipPath)
{
	return transfer(env, filePath, deviceId, ipPath, 0);
}

JNIEXPORT jboolean JNI(IsGameApp)(JNIEnv *env, jobject self, jstring appName)
{
	const char *name = (*env)->GetStringUTFChars(env, appName, NULL);
	jboolean listed = JNI_FALSE;
	for (int i = 0; i < rowCount && !listed; i++)
		listed = strcmp(rows[i].name, name) == 0 && strcmp(rows[i].type, "game") == 0;
	(*env)->ReleaseStringUTFChars(env, appName, name);
	return listed;
}
