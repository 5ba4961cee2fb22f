/*
 * Reads a zipped file set entry by entry and returns a read-only map from each entry path to the
 * base64 text of that entry's bytes. Only non-directory entries whose names start with one of the
 * set's prefixes are kept. The zip stream comes from the file set and is closed when reading ends.
 * Any IOException is rethrown unchecked.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.e1c.g5rt.server.repomanager.app.api.hosted.CommitFileSet;
import com.e1c.g5rt.utils.common.io.UncheckedIOException;
import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * GitLab API zip encoder.
 *
 */
@Component("RepoManager.ZipToBase64Converter")
public class ZipToBase64Converter {

	//-- Properties --------------------------------------------------------------------------------------------------
	private final Logger log = LoggerFactory.getLogger(getClass());

	//-- Public methods -----------------------------------------------------------------------------------------------
	/**
	 * Prepares zip file to commit.
	 *
	 * @param fileSet the files set
	 * 
	 * @return map of path-based zip entries content
	 */
	public Map<String, String> encodeEntries(CommitFileSet fileSet) {
		Preconditions.checkArgument(fileSet != null, "repositoryUploadRequest must not be null");
		final Map<String, String> files = new HashMap<>();
		try (ZipInputStream stream = fileSet.getZipStream()) {
			for (ZipEntry entry = stream.getNextEntry(); entry != null; entry = stream.getNextEntry()) {
				if (isCommittable(fileSet, entry)) {
					// ZipInputStream signals end of stream at the entry boundary, so toByteArray
					// reads only the current entry; for example, the bytes "hi" encode to "aGk=".
					// Base64 output is ASCII, so decoding it as UTF-8 is lossless.
					final byte[] content = Base64.getEncoder().encode(ByteStreams.toByteArray(stream));
					// If two entries share a name, the later one overwrites the earlier.
					files.put(entry.getName(), new String(content, StandardCharsets.UTF_8));
					log.info("File {} will be committed", entry.getName());
				} else {
					log.debug("File {} will not be committed", entry.getName());
				}
				// For skipped entries, closeEntry discards the unread bytes before the next entry
				// is read.
				stream.closeEntry();
			}
		} catch (IOException e) {
			// The original message and cause are kept in the unchecked exception.
			throw new UncheckedIOException(e.getMessage(), e);
		}
		return Collections.unmodifiableMap(files);
	}

	//-- Private methods ----------------------------------------------------------------------------------------------
	private boolean isCommittable(CommitFileSet request, ZipEntry entry) {
		// The match is a plain startsWith, so the prefix "src/" accepts "src/a.txt" but not
		// "lib/src/a.txt". An empty prefix list commits nothing.
		return !entry.isDirectory() && request.getPrefixes().stream()
				.anyMatch(prefix -> entry.getName().startsWith(prefix));
	}
}
