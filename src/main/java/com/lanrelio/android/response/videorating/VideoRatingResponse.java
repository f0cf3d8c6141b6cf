package com.lanrelio.android.response.videorating;

import com.lanrelio.android.request.VideoFeedbackRequest;

import java.util.ArrayList;

/**
 * The stored ratings of a student for a resource, as the JSON array the backend returns.
 */
public class VideoRatingResponse extends ArrayList<VideoFeedbackRequest> {
}
